/*
 * Shows a traffic-styled Mapbox map with a place search box and an adaptive banner ad. onCreate
 * wires up the map, the ad and a text watcher. Once three or more characters are typed, getData
 * sends a search request and refills the shared a_latLngModels list, which searchPlaceAdapter
 * shows in the RecyclerView. Tapping a result calls onItemClick, which moves the camera with
 * updateCamera and drops a red marker through addAnnotationToMap. At start the camera centers on
 * the device's last known location when one exists, and the banner logs each paid impression to
 * Firebase Analytics.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.mapbox

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.analytics.FirebaseAnalytics
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar

import gps.maps.navigation.offlinemaps.drivingdirections.R
import gps.maps.navigation.offlinemaps.drivingdirections.grid.GridHome
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.LatLngModel
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.Response
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.URLConnection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val ADMOB_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

/**
 * Acts as its own result listener, so PlacesNamesAdapter receives this activity and calls
 * onItemClick with the tapped position and its list.
 */
class TrafficActivity : AppCompatActivity(), PlacesNamesAdapter.OnItemClickListener {
    private var adContainerView: FrameLayout? = null
    private var adView_banner: AdView? = null
    private lateinit var mapboxMap: MapboxMap
    /**
     * Read once per instance from a JVM system property, with the public Mapbox API host as the
     * default; Retrofit requires a base URL ending in a slash, which the default has.
     */
    private var API_BASE_URL:String = System.getProperty("mapbox.api.base_url", "https://api.mapbox.com/")
    private lateinit var mapView: MapView
    /**
     * Set only by the text watcher, just before it calls getData; being lateinit, it must be
     * assigned before getData runs.
     */
    private lateinit var queryData: String
    /**
     * lat and lng hold the coordinates of the feature being parsed in onResponse, and they keep
     * the last feature's values between responses.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    private var place_address: String? = null
    private var name: String? = null
    /**
     * o_latitude and o_longitude hold the camera target: first the device's last known location,
     * then whichever search result was chosen.
     */
    private var o_longitude: Double? = null
    private var o_latitude: Double? = null
    /**
     * The adapter is built on this same list object, so clearing or filling it in place changes
     * what the adapter shows once it is notified.
     */
    var a_latLngModels: ArrayList<LatLngModel>? = null
    private lateinit var queryEditText: AutoCompleteTextView
    private lateinit var placesRecyclerView: RecyclerView
    private lateinit var searchPlaceAdapter : PlacesNamesAdapter
    private lateinit var card_view: CardView
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traffic)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = "Traffic Updates"
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) //show back button
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)
        MobileAds.initialize(applicationContext)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        adContainerView = findViewById(R.id.adaptive_banner)
        // Runs after adContainerView is found, because AdaptiveBanner dereferences it with !!.
        AdaptiveBanner()
        mapView = findViewById(R.id.mapView)
        mapboxMap = mapView.getMapboxMap()

        card_view = findViewById(R.id.materialCardView)
        card_view.setBackgroundResource(R.drawable.edit_bg_maps)
        // The location puck and scale bar settings run in the callback, so they apply only after
        // the style has finished loading.
        mapView.getMapboxMap().loadStyleUri("mapbox://styles/mapbox/traffic-day-v2") {
            // enable user's location on map
            mapView.location.enabled = true
            mapView.scalebar.enabled =
                false // Disable Scale Bar
        }
        // Called after mapView is assigned, because the success listener calls updateCamera, which
        // uses mapView.
        getCurrentLocation()
        placesRecyclerView = findViewById(R.id.recyclerView)
        queryEditText = findViewById(R.id.searchWhereToEditText)
        a_latLngModels = ArrayList()
        searchPlaceAdapter = PlacesNamesAdapter(a_latLngModels!!, applicationContext, this)
        queryEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (queryEditText.isPerformingCompletion) {
                    // An item has been selected from the list, ignore handling events caused by text modification
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(queryEditText.applicationWindowToken, 0)
                    return
                }
                // Below three characters, for example "ab", the results are hidden and emptied and
                // no request is sent, so a list from a longer query is never left on screen.
                if (s.length < 3) {
                    queryEditText.dismissDropDown()
                    placesRecyclerView.visibility = View.GONE
                    a_latLngModels?.clear()
                    searchPlaceAdapter.notifyDataSetChanged()
                    return
                } else {
                    // The length check above counts the untrimmed text, but the query sent is
                    // trimmed of characters up to and including space at both ends; for example "
                    // a" passes with length 4 and sends "a".
                    queryData = queryEditText.text.toString().trim { it <= ' ' }
                    placesRecyclerView.visibility = View.VISIBLE
                    // Every keystroke past the threshold sends its own request, and responses
                    // arrive asynchronously, so whichever finishes last fills the list.
                    getData()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)
        fusedLocationClient.lastLocation.addOnSuccessListener {
            // lastLocation can succeed with null when no location is cached, and in that case the
            // camera stays where it is.
            if (it != null) {
                var location = it
                o_latitude = location.latitude
                o_longitude = location.longitude
                updateCamera(o_longitude!!, o_latitude!!)
            }
        }
    }

    /**
     * Eases over 1500 ms to zoom 15 with 500 of top padding, which places the target point lower
     * than the middle of the map view.
     */
    private fun updateCamera(longitude: Double, latitude: Double) {
        val animationOptions = MapAnimationOptions.Builder().duration(1500).build()
        mapView.camera
            .easeTo(

                CameraOptions.Builder()
                    .center(Point.fromLngLat(longitude, latitude))
                    .zoom(15.0)
                    .padding(EdgeInsets(500.0, 0.0, 0.0, 0.0))
                    .build(), animationOptions
            )
    }

    /**
     * Builds a new Retrofit client on every call and enqueues the search with queryData, 5 and the
     * token from resources; on Android, Retrofit delivers the callback on the main thread, so it
     * can update views directly.
     */
    fun getData() {
        val retrofit = Retrofit.Builder().baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val urlConnection = retrofit.create(URLConnection::class.java)
        val call = urlConnection.getSearchLocation(
            queryData, 5,
            getString(R.string.mapbox_access_token)
        )
        call.enqueue(object : Callback<Response?> {
            override fun onResponse(
                call: Call<Response?>,
                response: retrofit2.Response<Response?>,
            ) {
                // Only the path is logged so the access token stays out of the log
                Log.d("------", "onResponse: ConfigurationListener::" + call.request().url().encodedPath())
                // An error status has no body and leaves the list as it was.
                val searchList: Response = response.body() ?: return
                // The list is cleared only once a body arrives, so the previous results stay
                // visible until a successful response replaces them.
                a_latLngModels!!.clear()
                for (i in 0 until searchList.features.size) {
                    place_address = searchList.features[i].placeName
                    name = searchList.features[i].text
                    // center[0] is read as longitude and center[1] as latitude, the GeoJSON order;
                    // for example, a center of [2.35, 48.85] gives lng 2.35 and lat 48.85.
                    for (a in 0 until searchList.features[i].center.size) {
                        lng = searchList.features[i].center[0]
                        lat = searchList.features[i].center[1]
                    }
                    // The model is added to the same list the adapter was built on, which holds
                    // the latest response's results.
                    a_latLngModels!!.add(LatLngModel(place_address, name, lat, lng))
                }
                // setData receives the same list object the adapter already holds, and the layout
                // manager and adapter are attached again on every response.
                searchPlaceAdapter.setData(a_latLngModels!!)
                placesRecyclerView.layoutManager = LinearLayoutManager(this@TrafficActivity)
                placesRecyclerView.adapter = searchPlaceAdapter
            }

            // Network failures are ignored, so the list and its visibility stay as they were.
            override fun onFailure(call: Call<Response?>, t: Throwable) {}
        })
    }

    /**
     * Requires a non-null list with non-null coordinates at position, because the !! calls below
     * throw otherwise.
     */
    override fun onItemClick(position: Int, latLngModels: List<LatLngModel>?) {
        mapView.annotations.cleanup()
        hideKeyboard(this)
        // Setting the text fires the text watcher, which for any address of three or more
        // characters sends a new search and makes the list visible again.
        queryEditText.setText(latLngModels?.get(position)?.address)
        o_latitude = latLngModels?.get(position)?.lat
        o_longitude = latLngModels?.get(position)?.lng
        // updateCamera takes longitude first while addAnnotationToMap takes latitude first, so
        // both target the same point.
        updateCamera(o_longitude!!, o_latitude!!)
        addAnnotationToMap(o_latitude!!, o_longitude!!)
        // Hidden after setText so that the watcher, triggered by setText, does not leave the list
        // showing; the response to that extra search refills the list but does not change its
        // visibility.
        placesRecyclerView.visibility = View.GONE
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Each call creates a new PointAnnotationManager on mapView and adds one marker to it; if the
     * drawable cannot be turned into a bitmap, nothing is added.
     */
    private fun addAnnotationToMap(lat: Double, lng: Double) {
        val drawable = bitmapFromDrawableRes(this, R.drawable.location_red)
        drawable?.let { bitmap ->

// Create an instance of the Annotation API and get the PointAnnotationManager.
            mapView.annotations.createPointAnnotationManager(
                mapView
            ).apply {

// Define a geographic coordinate.
                val point = Point.fromLngLat(lng, lat)
// Set options for the resulting symbol layer.
                val pointAnnotationOptions = PointAnnotationOptions()
                    .withPoint(point)
// Specify the bitmap you assigned to the point annotation
                    .withIconImage(bitmap)
// Add the resulting pointAnnotation to the map.
                create(pointAnnotationOptions)
            }
        }
    }

    /**
     * Returns null when the resource cannot be loaded or, for a drawable that is not a bitmap
     * drawable, when it has no constant state.
     */
    private fun bitmapFromDrawableRes(context: Context, @DrawableRes resourceId: Int) =
        convertDrawableToBitmap(AppCompatResources.getDrawable(context, resourceId))

    /* Convert XML file & Drawable into Bitmap to use as custom annotation image icon */
    private fun convertDrawableToBitmap(sourceDrawable: Drawable?): Bitmap? {
        if (sourceDrawable == null) {
            return null
        }
        // A BitmapDrawable's own bitmap is returned directly, without drawing.
        return if (sourceDrawable is BitmapDrawable) {
            sourceDrawable.bitmap
        } else {
// copying drawable object to not manipulate on the same reference
            val constantState = sourceDrawable.constantState ?: return null
            // mutate gives the copy its own state, so the setBounds call below cannot change other
            // drawables loaded from the same resource.
            val drawable = constantState.newDrawable().mutate()
            // The bitmap takes the drawable's intrinsic size, for example 48 by 48 at 4 bytes per
            // pixel; createBitmap throws if either size is zero or less, as it is (-1) for a
            // drawable with no intrinsic size.
            val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds must match the canvas, or the drawable would draw within whatever bounds
            // it had before.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    /**
     * Replaces any earlier view in the container with one new AdView, then sets the unit id, the
     * size and the listener before loading.
     */
    private fun AdaptiveBanner() {
        adView_banner = AdView(this)
        adView_banner!!.setAdUnitId(ADMOB_BANNER)
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(adView_banner)
        val adRequest = AdRequest.Builder().build()
        // The size and the unit id must both be set before loadAd is called.
        // Set the adaptive ad size on the ad view.
        adView_banner!!.setAdSize(adSize)
        adView_banner!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // The adapter name is read once per loaded ad, and every paid event from that load
                // reports it, or no network when the response names no adapter.
                val adapterClassName = adView_banner!!.responseInfo!!.mediationAdapterClassName
                adView_banner!!.setOnPaidEventListener { adValue ->
                    val bundle = Bundle()
                    // valueMicros is the revenue in millionths of the currency unit; for example,
                    // 1500 means 0.0015.
                    bundle.putLong("valuemicros", adValue.valueMicros)
                    bundle.putString("currency", adValue.currencyCode)
                    bundle.putInt("precision", adValue.precisionType)
                    bundle.putString("adunitid", ADMOB_BANNER)
                    bundle.putString("network",adapterClassName)
                    mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
                }
            }
        }
        // Start loading the ad in the background.
        adView_banner!!.loadAd(adRequest)
    }
    /**
     * Recomputed on every read. The width is in density-independent pixels: 1080 px at density
     * 2.75 gives 392.7, which is truncated to 392.
     */
    private val adSize: AdSize
        private get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                adWidth
            )
        }

    /**
     * Home starts GridHome and then still passes the item to the superclass; unlike onBackPressed,
     * it does not finish this activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val i = Intent(applicationContext, GridHome::class.java)
                startActivity(i) // go back
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts GridHome and finishes this activity without calling super, so the default back
     * behavior does not run.
     */
    override fun onBackPressed() {
        val i = Intent(applicationContext, GridHome::class.java)
        startActivity(i)
        finish()
    }
}
