package gps.maps.navigation.offlinemaps.drivingdirections.mapbox

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.api.matching.v5.MapboxMapMatching
import com.mapbox.api.matching.v5.models.MapMatchingResponse
import com.mapbox.core.constants.Constants.PRECISION_6
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.navigation.base.TimeFormat
import com.mapbox.navigation.base.extensions.applyDefaultNavigationOptions
import com.mapbox.navigation.base.extensions.applyLanguageAndVoiceUnitOptions
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin
import com.mapbox.navigation.base.route.toDirectionsRoutes
import com.mapbox.navigation.base.route.toNavigationRoute
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.MapboxNavigationProvider
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.replay.MapboxReplayer
import com.mapbox.navigation.core.replay.ReplayLocationEngine
import com.mapbox.navigation.core.replay.route.ReplayProgressObserver
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.ui.maneuver.api.MapboxManeuverApi
import com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView
import com.mapbox.navigation.ui.maps.camera.NavigationCamera
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.view.MapboxRecenterButton
import com.mapbox.navigation.ui.maps.camera.view.MapboxRouteOverviewButton
import com.mapbox.navigation.ui.maps.location.NavigationLocationProvider
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowApi
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowView
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineApi
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineView
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLine
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineColorResources
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineResources
import com.mapbox.navigation.ui.maps.route.line.model.toNavigationRouteLines
import com.mapbox.navigation.ui.tripprogress.api.MapboxTripProgressApi
import com.mapbox.navigation.ui.tripprogress.model.DistanceRemainingFormatter
import com.mapbox.navigation.ui.tripprogress.model.EstimatedTimeToArrivalFormatter
import com.mapbox.navigation.ui.tripprogress.model.PercentDistanceTraveledFormatter
import com.mapbox.navigation.ui.tripprogress.model.TimeRemainingFormatter
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateFormatter
import com.mapbox.navigation.ui.tripprogress.view.MapboxTripProgressView
import com.mapbox.navigation.ui.voice.api.MapboxSpeechApi
import com.mapbox.navigation.ui.voice.api.MapboxVoiceInstructionsPlayer
import com.mapbox.navigation.ui.voice.view.MapboxSoundButton

import gps.maps.navigation.offlinemaps.drivingdirections.R
import gps.maps.navigation.offlinemaps.drivingdirections.grid.GridHome
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.LatLngModel
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.Response
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.URLConnection
import gps.maps.navigation.offlinemaps.drivingdirections.utils.ScreenUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Implements the adapter's click listener, so taps on suggestions in the list arrive at
 * onItemClick together with the list they came from.
 */
class HereSearchActivity : AppCompatActivity(), PlacesNamesAdapter.OnItemClickListener {

    /**
     * Suggestion list shared by getData, which clears and refills it on each answer, the two text
     * watchers, which clear it when a query gets shorter than three characters, and the adapter
     * built from it in onCreate.
     */
    var a_latLngModels: ArrayList<LatLngModel>? = null
    /**
     * Created in onCreate before either text watcher is attached, so the watchers can always call
     * notifyDataSetChanged on it.
     */
    private lateinit var searchPlaceAdapter: PlacesNamesAdapter

    private lateinit var mapView: MapView
    private lateinit var mapboxMap: MapboxMap
    var traffic: ImageView? = null
    var car: ImageView? = null
    var distance: TextView? = null
    var duration: TextView? = null
    var bike: ImageView? = null
    var walk: ImageView? = null
    var traffic_text: TextView? = null
    var car_text: TextView? = null
    var bike_text: TextView? = null
    var walk_text: TextView? = null

    var t_traffic: LinearLayout? = null
    var t_car: LinearLayout? = null
    var t_bike: LinearLayout? = null
    var t_walk: LinearLayout? = null
    private lateinit var destinationPoint: Point
    private lateinit var originPoint: Point
    /**
     * findAddress reads its first entry after the background lookup has finished, taking from it
     * both the origin coordinates and the address text.
     */
    var addresses: List<Address> = ArrayList()
    /**
     * Holds the text last written into the origin field by findAddress: the first address line, or
     * "Unknown Place" when that line is null.
     */
    private var myCurrentAddress = ""
    /**
     * Rebuilt from the current origin coordinates on every fetchARoute call.
     */
    private var originLocation: Location? = null
    /**
     * Both views are bound in onCreate and written only by setRouteAndStartNavigation.
     */
    lateinit var tv_mints: TextView
    lateinit var tv_distance: TextView
    var drivingRoute: DirectionsRoute? = null
    var cyclingRoute: DirectionsRoute? = null
    var walkingRoute: DirectionsRoute? = null
    /**
     * Formatted duration of the latest primary route, such as "1 Hour 31 Mins" or "45 Mins".
     */
    var c_mints: String? = null
    var b_mints: String? = null
    var w_mints: String? = null
    /** The selected mode, traffic at start: only its routes are shown. */
    var profile: String? = DirectionsCriteria.PROFILE_DRIVING_TRAFFIC
    /**
     * Distance text of the latest primary route in whole kilometres, such as "12km".
     */
    var c_distance: String? = null
    var b_distance: String? = null
    var w_distance: String? = null
    /**
     * Written by a text watcher just before each getData call; because it is lateinit, reading it
     * before any query has been typed throws UninitializedPropertyAccessException.
     */
    private lateinit var queryData: String
    private lateinit var pathLayout: LinearLayout
    private var ll_view_2: LinearLayout? = null
    /**
     * Turns true once setRouteAndStartNavigation has run for a route answer.
     */
    private var isRouteFetched: Boolean = false
    private var currentRoute_d: DirectionsRoute? = null
    private var currentRoute_b: DirectionsRoute? = null
    private var currentRoute_w: DirectionsRoute? = null
    private var currentRoute: DirectionsRoute? = null

    /**
     * showRouteLine looks up a GeoJsonSource under this id in the loaded style; when no source has
     * this id, the lookup returns null and nothing is drawn.
     */
    private val ROUTE_SOURCE_ID = "route-source-id"

    private lateinit var btn_navigation: AppCompatButton
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private lateinit var queryEditText: AutoCompleteTextView
    private lateinit var d_queryEditText: AutoCompleteTextView
    private lateinit var placesRecyclerView: RecyclerView

    /**
     * Built once by initProgressDialog in onCreate and made non-cancelable, so only code closes
     * it: findAddress after the lookup, and setRouteAndStartNavigation after a route arrives.
     */
    var progressDialog: Dialog? = null

    /**
     * Destination coordinates, null until a suggestion is picked while the destination field was
     * last edited; onItemClick requests routes only when these and both origin values are
     * non-null.
     */
    private var d_longitude: Double? = null
    private var d_latitude: Double? = null
    /**
     * Scratch value that getData fills for each feature's latitude before it builds a LatLngModel;
     * lng further down is its partner.
     */
    private var lat = 0.0
    /**
     * The origin watcher sets 1 and the destination watcher sets 2, and onItemClick uses the value
     * to decide which field and which coordinate pair a picked suggestion fills.
     */
    var lastEditedField = 0

    // Fills the active search field with the picked place and requests routes once both ends are known
    override fun onItemClick(position: Int, latLngModels: List<LatLngModel>?) {
        // lastEditedField stays 0 until a field has been edited. In that case neither branch runs,
        // and only the coordinate check below decides what happens.
        if (lastEditedField == 1) {
            // The picked model must carry both coordinates, because the !! on the next lines needs
            // them to move the camera.
            queryEditText.setText(latLngModels?.get(position)?.address)
            o_latitude = latLngModels?.get(position)?.lat
            o_longitude = latLngModels?.get(position)?.lng
            updateCamera(o_longitude!!, o_latitude!!)
            // The list is hidden after a pick, but its contents stay until the next query or until
            // the field gets shorter than three characters.
            placesRecyclerView.visibility = View.GONE
            Log.d("-----source", "----lat---" + o_latitude + "---lng---" + o_longitude)
        } else if (lastEditedField == 2) {
            d_queryEditText.setText(latLngModels?.get(position)?.address)
            d_latitude = latLngModels?.get(position)?.lat
            d_longitude = latLngModels?.get(position)?.lng
            updateCamera(d_longitude!!, d_latitude!!)
            placesRecyclerView.visibility = View.GONE
            Log.d("-----des", "----lat---" + d_latitude + "---lng---" + d_longitude)

        }
        // Example: with the origin taken from the current location and a destination just picked,
        // all four values are set and routes are requested; with only a destination picked, the
        // toast below appears instead.
        if (o_latitude != null && o_longitude != null && d_latitude != null && d_longitude != null) {
            // request a route for every profile
            runOnUiThread {
                progressDialog?.show()
            }
            // Each fetchARoute answers on its own, and only the selected profile's answer reaches
            // setRouteAndStartNavigation, so the time, distance and active routes on screen are
            // that mode's.
            for (i in profiles) {
                Log.d("-----profile-----", "" + i)
                fetchARoute(i)
            }
        } else {
            Toast.makeText(
                applicationContext,
                "Please enter the address",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private val pixelDensity = Resources.getSystem().displayMetrics.density
    private val overviewPadding: EdgeInsets by lazy {
        EdgeInsets(
            140.0 * pixelDensity,
            40.0 * pixelDensity,
            120.0 * pixelDensity,
            40.0 * pixelDensity
        )
    }
    private val landscapeOverviewPadding: EdgeInsets by lazy {
        EdgeInsets(
            30.0 * pixelDensity,
            380.0 * pixelDensity,
            110.0 * pixelDensity,
            20.0 * pixelDensity
        )
    }
    private val followingPadding: EdgeInsets by lazy {
        EdgeInsets(
            180.0 * pixelDensity,
            40.0 * pixelDensity,
            150.0 * pixelDensity,
            40.0 * pixelDensity
        )
    }
    private val landscapeFollowingPadding: EdgeInsets by lazy {
        EdgeInsets(
            30.0 * pixelDensity,
            380.0 * pixelDensity,
            110.0 * pixelDensity,
            40.0 * pixelDensity
        )
    }

    private val routeArrowApi: MapboxRouteArrowApi = MapboxRouteArrowApi()
    private val navigationLocationProvider = NavigationLocationProvider()

    /**
     * Registered in onCreate and removed in onStop. It ignores raw fixes, so only the map-matched
     * location moves the puck and feeds the camera.
     */
    private val locationObserver = object : LocationObserver {
        var firstLocationUpdateReceived = false
        override fun onNewRawLocation(rawLocation: Location) {
            // not handled
        }

        override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
            val enhancedLocation = locationMatcherResult.enhancedLocation
            navigationLocationProvider.changePosition(
                enhancedLocation,
                locationMatcherResult.keyPoints,
            )
            // onLocationChanged only records the position; evaluate() has to follow so the data
            // source recomputes the camera frames that navigationCamera uses.
            viewportDataSource.onLocationChanged(enhancedLocation)
            viewportDataSource.evaluate()

            // handle the first location update
            if (!firstLocationUpdateReceived) {
                firstLocationUpdateReceived = true
            }
        }
    }

    private val routerCallback = object : NavigationRouterCallback {
        override fun onRoutesReady(
            routes: List<NavigationRoute>,
            routerOrigin: RouterOrigin
        ) {
            routeLineApi.setNavigationRoutes(routes) { value ->
                mapboxMap.getStyle()?.apply {
                    routeLineView.renderRouteDrawData(this, value)
                }
            }
        }

        override fun onFailure(
            reasons: List<RouterFailure>,
            routeOptions: RouteOptions
        ) {
            // no impl
        }

        override fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin) {
            // no impl
        }
    }

    /**
     * Registered by setRouteAndStartNavigation after routes have been set, and removed in onStop.
     * Each progress update drives the camera, the route line and the trip summary, in that order.
     */
    private val routeProgressObserver = RouteProgressObserver { routeProgress ->
        // update the camera position to account for the progressed fragment of the route
        viewportDataSource.onRouteProgressChanged(routeProgress)
        viewportDataSource.evaluate()

        // update the main route line
        routeLineApi.updateWithRouteProgress(routeProgress) { result ->
            mapboxMap.getStyle()?.apply {
                routeLineView.renderRouteLineUpdate(this, result)
            }
        }

        // update bottom trip progress summary
        tripProgressView.render(
            tripProgressApi.getTripProgress(routeProgress)
        )
    }

    private val mapboxReplayer = MapboxReplayer()
    private val replayLocationEngine = ReplayLocationEngine(mapboxReplayer)
    private val replayProgressObserver = ReplayProgressObserver(mapboxReplayer)
    /**
     * Registered by setRouteAndStartNavigation and removed in onStop. A non-empty route list is
     * drawn and framed in overview, while an empty list removes the line and the camera's route
     * data.
     */
    private val routesObserver = RoutesObserver { routeUpdateResult ->
        if (routeUpdateResult.navigationRoutes.toDirectionsRoutes().isNotEmpty()) {
            // Every route, alternatives included, becomes a line, and the list order is kept, so
            // the first route stays the primary one that the camera also uses below.
            val combinedLineList = routeUpdateResult.routes
                .map { RouteLine(it, null) }
            routeLineApi.setNavigationRouteLines(
                combinedLineList.toNavigationRouteLines()
            ) { value ->
                mapboxMap.getStyle()?.apply {
                    routeLineView.renderRouteDrawData(this, value)
                }
            }

            // update the camera position to account for the new route
            viewportDataSource.onRouteChanged(
                routeUpdateResult.routes.first().toNavigationRoute()
            )
            viewportDataSource.evaluate()
            // move the camera to overview of the new route
            navigationCamera.requestNavigationCameraToOverview()
        } else {
            // remove the route line from the map
            val style = mapboxMap.getStyle()
            // Without a loaded style there is no line to clear on the map, but the camera's route
            // data below is still cleared.
            if (style != null) {
                routeLineApi.clearRouteLine { value ->
                    routeLineView.renderClearRouteLineValue(
                        style,
                        value
                    )
                }
            }
            // remove the route reference from camera position evaluations
            viewportDataSource.clearRouteData()
            viewportDataSource.evaluate()
        }
    }
    /**
     * Any exception thrown inside findAddress's coroutine or its async child ends up here and is
     * only printed; the coroutine stops at the point where it was thrown.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        println("-----Caught -----$exception")
    }
    private var routeOptions: RouteOptions? = null
    /**
     * The API and the view are built in onCreate from the same options: the API computes the line
     * data, and the view draws that data into a style.
     */
    private lateinit var routeLineApi: MapboxRouteLineApi
    private lateinit var routeLineView: MapboxRouteLineView
    private var routeArrowView: MapboxRouteArrowView? = null
    /**
     * Created in onCreate before navigationCamera, which reads its frames; the location, progress
     * and routes observers feed it and then call evaluate().
     */
    private lateinit var viewportDataSource: MapboxNavigationViewportDataSource
    private lateinit var navigationCamera: NavigationCamera
    /**
     * Taken from MapboxNavigationProvider in onCreate, which reuses an instance that already
     * exists instead of creating a second one.
     */
    private lateinit var mapboxNavigation: MapboxNavigation

    private lateinit var speechApi: MapboxSpeechApi
    private lateinit var voiceInstructionsPlayer: MapboxVoiceInstructionsPlayer

    private lateinit var maneuverView: MapboxManeuverView
    private var maneuverApi: MapboxManeuverApi? = null

    private lateinit var tripProgressApi: MapboxTripProgressApi
    private lateinit var tripProgressView: MapboxTripProgressView

    private lateinit var routeOverview: MapboxRouteOverviewButton
    private lateinit var recenter: MapboxRecenterButton
    private lateinit var soundButton: MapboxSoundButton

    /**
     * Chooses the branch in showRouteLine; "driving" is the value of
     * DirectionsCriteria.PROFILE_DRIVING, so the driving branch runs.
     */
    private var lastSelectedDirectionsProfile = "driving"

    private lateinit var tripProgressCard: CardView
    private lateinit var stop: ImageView
    private var distanceFormatterOptions: DistanceFormatterOptions? = null

    /**
     * Copy of the origin coordinates that findAddress takes from the first geocoded address.
     */
    private var s_latitude = 0.0
    private var s_longitude = 0.0

    /**
     * Scratch values that getData fills for each feature before it builds a LatLngModel.
     */
    private var place_address: String? = null
    private var name: String? = null

    /**
     * Origin coordinates, set by getCurrentLocation, by findAddress, or by picking a suggestion
     * while the origin field was last edited; fetchARoute and the navigation button need them to
     * be non-null.
     */
    private var o_latitude: Double? = null
    private var o_longitude: Double? = null

    /**
     * Read once when the activity is created; a "mapbox.api.base_url" system property replaces the
     * default, and Retrofit accepts a base URL only when it ends with "/".
     */
    private var API_BASE_URL = System.getProperty("mapbox.api.base_url", "https://api.mapbox.com/")

    private companion object {
        // Request code that onRequestPermissionsResult matches to know the answer belongs to the
        // location request made in onCreate.
        private const val PERMISSIONS_REQUEST_LOCATION = 0
        private const val BUTTON_ANIMATION_DURATION = 1500L

        // Declared in the private companion, so it can be used only inside this class, on any
        // Context; it is true only when the check returns PERMISSION_GRANTED.
        fun Context.isPermissionGranted(permission: String): Boolean {
            return ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Searches places matching the typed query and shows them in the suggestions list
     */
    fun getData() {
        // A new Retrofit client and service are built on every call, which means on every
        // keystroke that leaves the query at three or more characters.
        val retrofit = Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val urlConnection = retrofit.create(
            URLConnection::class.java
        )
        val call =
            urlConnection.getSearchLocation(queryData, 5, getString(R.string.mapbox_access_token))
        // enqueue returns at once, and on Android Retrofit delivers the callback on the main
        // thread, so onResponse can change the list and the RecyclerView directly.
        call.enqueue(object :
            Callback<Response?> {
            override fun onResponse(
                call: Call<Response?>,
                response: retrofit2.Response<Response?>
            ) {
                if (response.isSuccessful) {
                    Log.d(
                        "------",
                        "onResponse Success: ConfigurationListener::" + response.message()
                    )
                } else {
                    Log.d("------", "onResponse Fail: ConfigurationListener::" + response.body())
                }
                // A null body, as on an unsuccessful response, leaves the current suggestions as
                // they are.
                val res: Response =
                    response.body() ?: return
                // Each answer replaces the suggestions of the query before it.
                a_latLngModels!!.clear()
                for (i in 0 until res.features.size) {

                    place_address = res.features[i].placeName
                    name = res.features[i].text
                    for (j in 0 until res.features[i].center.size) {
                        // The code reads center in longitude-then-latitude order: for a center of
                        // [13.4, 52.5], lng becomes 13.4 and lat becomes 52.5.
                        lng = res.features[i].center[0]
                        lat = res.features[i].center[1]
                    }
                    // The model's address is the full place name, which onItemClick later writes
                    // into the search field.
                    a_latLngModels!!.add(LatLngModel(place_address, name, lat, lng))
                }
                searchPlaceAdapter.setData(a_latLngModels!!)
                // The list gets its layout manager and adapter here, again on every answer, not in
                // onCreate.
                placesRecyclerView.layoutManager = LinearLayoutManager(this@HereSearchActivity)
                placesRecyclerView.adapter = searchPlaceAdapter
            }

            override fun onFailure(call: Call<Response?>, t: Throwable) {
            }
        })
    }

    /**
     * Partner of lat above, filled by getData from index 0 of each feature's center.
     */
    private var lng = 0.0

    /**
     * Get current location
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {
        // Runs only after the fine-location permission check in onCreate or a grant in
        // onRequestPermissionsResult. When no fix is cached, lastLocation gives null and the
        // origin stays unset until the user picks one.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val location = fusedLocationClient.lastLocation
        location.addOnSuccessListener { location ->
            if (location != null) {
                o_latitude = location.latitude
                o_longitude = location.longitude
                // The camera moves first, and findAddress then shows the progress dialog and
                // writes the origin address into the field.
                updateCamera(o_longitude!!, o_latitude!!)
                findAddress(o_latitude!!, o_longitude!!)
            }
        }
    }

    private fun initProgressDialog() {
        // Called once in onCreate, before anything can show the dialog. requestWindowFeature has
        // to come before setContentView, or Android throws.
        progressDialog = Dialog(this)
        progressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog?.setContentView(R.layout.dialog_progress)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog?.setCancelable(false)

        val linearLayout = progressDialog?.findViewById<LinearLayout>(R.id.progress_card)
        linearLayout?.requestLayout()

        // The card is sized from the screen: a 1080 by 2340 pixel screen gives a 972 by 234 pixel
        // card.
        linearLayout?.layoutParams?.width = (ScreenUtils.getScreenWidth(this) * 0.9).toInt()
        linearLayout?.layoutParams?.height = (ScreenUtils.getScreenHeight(this) * 0.1).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, and the views must be bound before
        // the text watchers and click listeners that use them.
        setContentView(R.layout.activity_navigation_search)
        val mapboxAccessToken = getString(R.string.mapbox_access_token)

        mapView = findViewById(R.id.mapView)
        mapboxMap = mapView.getMapboxMap()

        btn_navigation = findViewById(R.id.btn_navigation)
        placesRecyclerView = findViewById(R.id.searchRecyclerView)
        queryEditText = findViewById(R.id.origin_searchWhereToEditText)
        d_queryEditText = findViewById(R.id.des_searchWhereToEditText)

        // The button shows only when the destination text is longer than three characters: "Rome"
        // (four) shows it, "Ulm" (three) hides it. setRouteAndStartNavigation shows it again once
        // a route arrives.
        if (d_queryEditText.text.length > 3){
            btn_navigation.visibility = View.VISIBLE
        }else{
            btn_navigation.visibility = View.GONE
        }
        traffic = findViewById(R.id.traffic_view)
        car = findViewById(R.id.car)
        bike = findViewById(R.id.bike)
        walk = findViewById(R.id.walk)

        traffic_text = findViewById(R.id.txttraffic)
        car_text = findViewById(R.id.txtcar)
        bike_text = findViewById(R.id.txtbike)
        walk_text = findViewById(R.id.txtwalk)

        t_traffic = findViewById(R.id.transit_traffic)
        t_car = findViewById(R.id.transit_car)
        t_bike = findViewById(R.id.transit_bike)
        t_walk = findViewById(R.id.transit_walk)

        tv_mints = findViewById(R.id.duration)
        tv_distance = findViewById(R.id.distance)
        pathLayout = findViewById(R.id.layout_path)
        pathLayout.visibility = View.GONE

        // The traffic mode starts out highlighted, which matches profile's starting value,
        // PROFILE_DRIVING_TRAFFIC.
        t_traffic!!.setBackgroundResource(R.drawable.transit)
        traffic!!.setBackgroundResource(R.drawable.traffic_light_select)
        car!!.setBackgroundResource(R.drawable.unselect_car_image)
        bike!!.setBackgroundResource(R.drawable.unselect_bike_image)
        walk!!.setBackgroundResource(R.drawable.unselect_walk_image)

        traffic_text!!.setTextColor(Color.WHITE)
        car_text!!.setTextColor(Color.BLACK)
        bike_text!!.setTextColor(Color.BLACK)
        walk_text!!.setTextColor(Color.BLACK)

        // initButtonClickListeners runs once the style has loaded and again at the end of
        // onCreate; setOnClickListener replaces the earlier listener, so each button ends up with
        // one.
        mapView.getMapboxMap().loadStyleUri(
            "mapbox://styles/mapbox/streets-v11",
        ) {
            mapView.scalebar.enabled = false
            mapView.location.enabled = true
            initButtonClickListeners()
        }

        // The list and its adapter have to exist before the text watchers below are attached,
        // because both watchers use them.
        a_latLngModels = ArrayList()
        searchPlaceAdapter = PlacesNamesAdapter(a_latLngModels!!, applicationContext, this)

        btn_navigation.setOnClickListener {
            // Only the field text is checked here; the four extras carry whatever coordinates were
            // stored when places were picked or the current location was found.
            if (queryEditText.text.isNotEmpty() && d_queryEditText.text.isNotEmpty()) {
                val intent = Intent(this, FinalNavigationActivity::class.java)
                intent.putExtra("o_latitude", o_latitude)
                intent.putExtra("o_longitude", o_longitude)
                intent.putExtra("d_latitude", d_latitude)
                intent.putExtra("d_longitude", d_longitude)
                startActivity(intent)
                // finish() only marks the activity to close, so the lines after it still run in
                // this click.
                finish()
                updateCamera(o_longitude!!, o_latitude!!)
                d_queryEditText.text.clear()
                pathLayout.visibility = View.GONE
            } else {
                Toast.makeText(applicationContext, "Please enter origin or destination", Toast.LENGTH_LONG).show()
            }

        }
        recenter = findViewById(R.id.recenter)
        routeOverview = findViewById(R.id.routeOverview)
        soundButton = findViewById(R.id.soundButton)
        maneuverView = findViewById(R.id.maneuverView)

        tripProgressCard = findViewById(R.id.tripProgressCard)
        tripProgressView = findViewById(R.id.tripProgressView)

        stop = findViewById(R.id.stop)
        tripProgressCard = findViewById(R.id.tripProgressCard)

        // MapboxNavigationProvider holds one instance; an existing one is reused with its original
        // options, otherwise a new one is made with the app context and the access token.
        mapboxNavigation = if (MapboxNavigationProvider.isCreated()) {
            MapboxNavigationProvider.retrieve()
        } else {
            MapboxNavigationProvider.create(
                NavigationOptions.Builder(this.applicationContext)
                    .accessToken(getString(R.string.mapbox_access_token))
                    .build()
            )
        }
        // Removed again in onStop.
        mapboxNavigation.registerLocationObserver(locationObserver)

        // The viewport data source has to exist before the camera below, which takes it as its
        // source of frames.
        viewportDataSource = MapboxNavigationViewportDataSource(mapboxMap)

        navigationCamera = NavigationCamera(
            mapboxMap,
            mapView.camera,
            viewportDataSource
        )

        // Taken from the navigation options, so the remaining distance in the trip summary uses
        // the same formatting settings as the navigation instance.
        val distanceFormatterOptions =
            mapboxNavigation.navigationOptions.distanceFormatterOptions

        val tripProgressUpdateFormatter = TripProgressUpdateFormatter.Builder(this)
            .distanceRemainingFormatter(DistanceRemainingFormatter(distanceFormatterOptions))
            .timeRemainingFormatter(TimeRemainingFormatter(this))
            .percentRouteTraveledFormatter(PercentDistanceTraveledFormatter())
            .estimatedTimeToArrivalFormatter(EstimatedTimeToArrivalFormatter(this, TimeFormat.NONE_SPECIFIED))
            .build()

        tripProgressApi = MapboxTripProgressApi(
            tripProgressUpdateFormatter
        )

        // Only the default route color is set; every other line color keeps its library default.
        val routeLineColorResources = RouteLineColorResources.Builder()
            .routeDefaultColor(Color.parseColor("#FFCC00"))
            .build()

        val routeLineResources = RouteLineResources.Builder()
            .routeLineColorResources(routeLineColorResources)
            .build()

        // the map route line should be placed below road labels layer
        val mapboxRouteLineOptions = MapboxRouteLineOptions.Builder(this)
            .withRouteLineResources(routeLineResources)
            .displayRestrictedRoadSections(true)
            .withRouteLineBelowLayerId("road-label")
            .build()

        // The API and the view share one options object, so the line data and its drawing agree on
        // colors, layer position and restricted sections.
        routeLineApi = MapboxRouteLineApi(mapboxRouteLineOptions)
        routeLineView = MapboxRouteLineView(mapboxRouteLineOptions)

        queryEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // setText calls from onItemClick and findAddress also end up here, so they set
            // lastEditedField to 1 and, at three or more characters, start a new search that shows
            // the list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                lastEditedField = 1
                // isPerformingCompletion is true only while the field puts in a choice from its
                // own dropdown; in that case the keyboard is hidden and no search runs.
                if (!queryEditText.isPerformingCompletion) {
                    if (s.length >= 3) {
                        // Any character at or below ' ' is trimmed, control characters included.
                        // Example: "  Main St \n" becomes "Main St". A blank query of three or more
                        // characters trims to an empty string, which is still passed to getData.
                        queryData = queryEditText.text.toString().trim { it <= ' ' }
                        placesRecyclerView.visibility = View.VISIBLE
                        getData()
                    } else {
                        queryEditText.dismissDropDown()
                        placesRecyclerView.visibility = View.GONE
                        a_latLngModels?.clear()
                        searchPlaceAdapter.notifyDataSetChanged()
                    }
                } else {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(queryEditText.applicationWindowToken, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })


        d_queryEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Same steps as the origin watcher, but it marks field 2; both watchers share
            // queryData and one suggestion list, so results follow whichever field changed last.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                lastEditedField = 2
                if (!d_queryEditText.isPerformingCompletion) {
                    if (s.length >= 3) {
                        queryData = d_queryEditText.text.toString().trim { it <= ' ' }
                        placesRecyclerView.visibility = View.VISIBLE
                        getData()
                    } else {
                        d_queryEditText.dismissDropDown()
                        placesRecyclerView.visibility = View.GONE
                        a_latLngModels?.clear()
                        searchPlaceAdapter.notifyDataSetChanged()
                    }
                } else {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(d_queryEditText.applicationWindowToken, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // The permission request is asynchronous. Without access, getCurrentLocation runs once the
        // user grants it, in onRequestPermissionsResult.
        if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                PERMISSIONS_REQUEST_LOCATION
            )
        }

        // Built before getCurrentLocation, whose location callback leads to findAddress showing
        // the dialog.
        initProgressDialog()
        if (isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) getCurrentLocation()
        initButtonClickListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any granted entry is enough. Example: fine denied and coarse granted gives [DENIED,
        // GRANTED], which contains GRANTED, so getCurrentLocation runs.
        if (requestCode == PERMISSIONS_REQUEST_LOCATION && PackageManager.PERMISSION_GRANTED in grantResults) {
            getCurrentLocation()
        }
    }

    private fun findAddress(latitude: Double, longitude: Double) {
        runOnUiThread {
            progressDialog?.show()
        }
        // The coroutine runs on Main, so the code after await runs on the main thread, and the
        // runOnUiThread calls in it run right away.
        CoroutineScope(Dispatchers.Main + handler).launch {
            val deferredCall = async(Dispatchers.IO + handler) {
                // Without a geocoder backend the lookup gives no address, and the dialog still closes.
                HereSearchActivityFindAddress(this@HereSearchActivity, latitude, longitude).run()
            }
            deferredCall.await()
            runOnUiThread {
                progressDialog?.dismiss()
            }
            // The origin is replaced by the coordinates of the first geocoded address, and
            // s_latitude and s_longitude keep a copy of them.
            o_latitude = addresses[0].latitude
            o_longitude = addresses[0].longitude
            s_latitude = o_latitude!!
            s_longitude = o_longitude!!
            try {
                if (addresses.isNotEmpty()) {
                    val result = addresses[0].getAddressLine(0)
                    if (result != null) {
                        myCurrentAddress = result
                        runOnUiThread {
                            queryEditText.setText(result)
                        }
                    } else {
                        // Writing "Unknown Place" (thirteen characters) into the origin field
                        // fires its watcher, which starts a search for that text.
                        myCurrentAddress = "Unknown Place"
                        queryEditText.setText("Unknown Place")
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }
    /**
     * Indices are tied to the mode buttons: 0 traffic, 1 car, 2 walk, 3 bike.
     */
    private val profiles = arrayOf<String>(
        DirectionsCriteria.PROFILE_DRIVING_TRAFFIC,
        DirectionsCriteria.PROFILE_DRIVING,
        DirectionsCriteria.PROFILE_WALKING,
        DirectionsCriteria.PROFILE_CYCLING
    )
    /**
     * Needs all four coordinates to be non-null. Each call overwrites the stored origin location
     * and the origin and destination points, so these always reflect the latest request.
     */
    private fun fetchARoute(profile: String) {

        val originLocation = Location("test")
        originLocation.longitude = o_longitude!!
        originLocation.latitude = o_latitude!!
        originLocation.bearing = 10f
        this.originLocation = originLocation
        val originPoint = Point.fromLngLat(
            o_longitude!!,
            o_latitude!!
        )
        this.originPoint = originPoint
        val destinationPoint = Point.fromLngLat(d_longitude!!, d_latitude!!)
        this.destinationPoint = destinationPoint
        Log.d("----Location", "" + originPoint + ":\n" + destinationPoint)
        // With alternatives on, an answer may hold several routes, and the first is the primary
        // one. Language and voice units come from this activity's context.
        val routeOptions = RouteOptions.builder()
            .applyDefaultNavigationOptions()
            .applyLanguageAndVoiceUnitOptions(this)
            .alternatives(true)
            .coordinates(listOf(originPoint, destinationPoint))
            .profile(profile)
            .build()
        // The request is asynchronous; the callback gets the profile, so each answer can be
        // matched to the mode it was asked for.
        mapboxNavigation.requestRoutes(
            routeOptions,
            HereSearchActivityFetchARouteCallback(profile, this)
        )
    }

    /**
     * Each of the four listeners follows the same steps: show the dialog, highlight its own mode,
     * store profile, and request a route for that profile alone. The indexes follow profiles:
     * traffic 0, car 1, walk 2, bike 3.
     */
    private fun initButtonClickListeners() {
        traffic!!.setOnClickListener {
            runOnUiThread {
                progressDialog?.show()
            }
            t_traffic!!.setBackgroundResource(R.drawable.transit)
            t_car!!.setBackgroundResource(R.drawable.unselect)
            t_bike!!.setBackgroundResource(R.drawable.unselect)
            t_walk!!.setBackgroundResource(R.drawable.unselect)
            traffic!!.setBackgroundResource(R.drawable.traffic_light_select)
            car!!.setBackgroundResource(R.drawable.unselect_car_image)
            bike!!.setBackgroundResource(R.drawable.unselect_bike_image)
            walk!!.setBackgroundResource(R.drawable.unselect_walk_image)
            traffic_text!!.setTextColor(Color.WHITE)
            car_text!!.setTextColor(Color.BLACK)
            bike_text!!.setTextColor(Color.BLACK)
            walk_text!!.setTextColor(Color.BLACK)
            // fetchARoute needs both ends to be set, so these taps rely on the origin and
            // destination having been chosen before.
            profile = profiles[0]
            fetchARoute(profiles[0])
        }
        car!!.setOnClickListener {
            runOnUiThread {
                progressDialog?.show()
            }
            t_traffic!!.setBackgroundResource(R.drawable.unselect)
            t_car!!.setBackgroundResource(R.drawable.transit)
            t_bike!!.setBackgroundResource(R.drawable.unselect)
            t_walk!!.setBackgroundResource(R.drawable.unselect)

            traffic!!.setBackgroundResource(R.drawable.traffic_light_unselect)
            car!!.setBackgroundResource(R.drawable.select_car_image)
            bike!!.setBackgroundResource(R.drawable.unselect_bike_image)
            walk!!.setBackgroundResource(R.drawable.unselect_walk_image)

            traffic_text!!.setTextColor(Color.BLACK)
            car_text!!.setTextColor(Color.WHITE)
            bike_text!!.setTextColor(Color.BLACK)
            walk_text!!.setTextColor(Color.BLACK)
            profile = profiles[1]
            fetchARoute(profiles[1])
        }
        walk!!.setOnClickListener {
            runOnUiThread {
                progressDialog?.show()
            }
            t_traffic!!.setBackgroundResource(R.drawable.unselect)
            t_car!!.setBackgroundResource(R.drawable.unselect)
            t_bike!!.setBackgroundResource(R.drawable.unselect)
            t_walk!!.setBackgroundResource(R.drawable.transit)
            traffic!!.setBackgroundResource(R.drawable.traffic_light_unselect)
            car!!.setBackgroundResource(R.drawable.unselect_car_image)
            bike!!.setBackgroundResource(R.drawable.unselect_bike_image)
            walk!!.setBackgroundResource(R.drawable.select_walk_image)
            traffic_text!!.setTextColor(Color.BLACK)
            car_text!!.setTextColor(Color.BLACK)
            bike_text!!.setTextColor(Color.BLACK)
            walk_text!!.setTextColor(Color.WHITE)
            profile = profiles[2]
            fetchARoute(profiles[2])
        }

        bike!!.setOnClickListener {
            runOnUiThread {
                progressDialog?.show()
            }
            t_traffic!!.setBackgroundResource(R.drawable.unselect)
            t_car!!.setBackgroundResource(R.drawable.unselect)
            t_bike!!.setBackgroundResource(R.drawable.transit)
            t_walk!!.setBackgroundResource(R.drawable.unselect)
            traffic!!.setBackgroundResource(R.drawable.traffic_light_unselect)
            car!!.setBackgroundResource(R.drawable.unselect_car_image)
            bike!!.setBackgroundResource(R.drawable.select_bike_image)
            walk!!.setBackgroundResource(R.drawable.unselect_walk_image)
            traffic_text!!.setTextColor(Color.BLACK)
            car_text!!.setTextColor(Color.BLACK)
            bike_text!!.setTextColor(Color.WHITE)
            walk_text!!.setTextColor(Color.BLACK)
            profile = profiles[3]
            fetchARoute(profiles[3])
        }
    }

    /**
     * Working values for setRouteAndStartNavigation; hours keeps its fraction, which the text
     * drops when it calls toInt().
     */
    var totalMinutes = 0.0
    var minutes = 0.0
    var hours = 0.0

    fun setRouteAndStartNavigation(routes: List<NavigationRoute>) {
        // set routes, where the first route in the list is the primary route that
        // will be used for active guidance
        mapboxNavigation.setNavigationRoutes(routes)
        Log.d("----", "----"+routes[0])
        // duration() is in seconds and is rounded to whole minutes first. Example: 5430 s gives
        // totalMinutes 91, minutes 31 and hours 1.52, which truncates to 1, so the text is
        // "1 Hour 31 Mins"; 119.6 minutes shows as "2 Hour 0 Mins".
        totalMinutes = (routes[0].directionsRoute.duration() / 60).roundToInt().toDouble()
        minutes = totalMinutes % 60
        hours = totalMinutes / 60

        if (totalMinutes >= 60){
            c_mints = "${hours.toInt()} Hour ${minutes.roundToInt()} Mins"
            tv_mints.text = c_mints
        }else{
            c_mints = "${totalMinutes.roundToInt()} Mins"
            tv_mints.text = c_mints
        }
        // distance() is in metres; Math.round rounds half up to whole kilometres, so 12,499 m
        // gives "12km", 12,500 m gives "13km", and 400 m gives "0km".
        c_distance = Math.round(routes[0].directionsRoute.distance() / 1000).toString() + "km"
        tv_distance.text = c_distance

        Log.d("-----", "-----"+c_mints+"-----"+c_distance+"----")
        // The dialog is built in onCreate, so the !! holds, and it is closed only while it is
        // showing.
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }

        // Both observers are registered only after the routes have been set above, so they start
        // working from this route answer on.
        mapboxNavigation.registerRoutesObserver(routesObserver)
        mapboxNavigation.registerRouteProgressObserver(routeProgressObserver)
        isRouteFetched = true
        // The navigation button and the path panel show up only after a route has arrived.
        btn_navigation.visibility = View.VISIBLE
        pathLayout.visibility = View.VISIBLE
    }


    /**
     * Takes longitude first, as Point.fromLngLat does. The camera eases over 1.5 s to zoom 15, and
     * the 500 px top inset moves the focal point 250 px below the centre of the map view.
     */
    private fun updateCamera(lng: Double, lat: Double) {
        val animationOptions = MapAnimationOptions.Builder().duration(1500L).build()
        mapView.camera.easeTo(
            CameraOptions.Builder()
                .center(
                    Point.fromLngLat(
                        lng,
                        lat
                    )
                )
                .zoom(15.0)
                .padding(EdgeInsets(500.0, 0.0, 0.0, 0.0))
                .build(),
            animationOptions,
        )
    }

    @SuppressLint("MissingPermission")
    private fun findNewRoute(destinationPoint: Point, profile: String) {
        val originCalc = Point.fromLngLat(o_longitude!!, o_latitude!!)

        val mapboxRouteCall = MapboxMapMatching.builder()
            .accessToken(getString(R.string.mapbox_access_token))
            .coordinates(listOf(originCalc, destinationPoint))
            .profile(profile)

        mapboxRouteCall.build().enqueueCall(
            object : Callback<MapMatchingResponse> {
                override fun onResponse(
                    call: Call<MapMatchingResponse>,
                    response: retrofit2.Response<MapMatchingResponse>
                ) {
                    val route = response.body()?.matchings()?.firstOrNull()?.toDirectionRoute()
                    when (profile) {
                        DirectionsCriteria.PROFILE_DRIVING -> drivingRoute = route
                        DirectionsCriteria.PROFILE_CYCLING -> cyclingRoute = route
                        DirectionsCriteria.PROFILE_WALKING -> walkingRoute = route
                    }
                    showRouteLine()
                }

                override fun onFailure(call: Call<MapMatchingResponse>, t: Throwable) {
                }
            }
        )
    }

    /**
     * Waits for the style to load, then writes the stored route of the selected profile as a
     * LineString into the route source. The polyline is decoded at precision 6, and profiles other
     * than the three handled ones leave the source unchanged.
     */
    fun showRouteLine() {
        mapboxMap.getStyle {
            val routeLineSource = it.getSourceAs<GeoJsonSource>(ROUTE_SOURCE_ID)
            routeLineSource?.let { source ->
                // Extract coordinates from route and convert it to LineString
                when (lastSelectedDirectionsProfile) {
                    DirectionsCriteria.PROFILE_DRIVING -> {
                        val extractedRoute = LineString.fromPolyline(drivingRoute!!.geometry()!!, PRECISION_6)
                        source.geometry(extractedRoute)
                    }
                    DirectionsCriteria.PROFILE_CYCLING -> {
                        // A cycling or walking profile without a stored route shows a toast, and
                        // the source keeps its previous geometry.
                        if (cyclingRoute == null) {
                            Toast.makeText(this,
                                "No Route Found",
                                Toast.LENGTH_SHORT).show()
                        } else {
                            val extractedRoute = LineString.fromPolyline(cyclingRoute!!.geometry()!!, PRECISION_6)
                            source.geometry(extractedRoute)
                        }
                    }
                    DirectionsCriteria.PROFILE_WALKING -> {
                        if (walkingRoute == null) {
                            Toast.makeText(this,
                                "No Route Found",
                                Toast.LENGTH_SHORT).show()
                        } else {
                            val extractedRoute = LineString.fromPolyline(walkingRoute!!.geometry()!!, PRECISION_6)
                            source.geometry(extractedRoute)
                        }
                    }
                    else -> {
                    }
                }

            }
        }
    }
    /**
     * Back goes to GridHome and closes this screen instead of returning to whatever screen was
     * below it.
     */
    override fun onBackPressed() {
        startActivity(Intent(applicationContext, GridHome::class.java))
        finish()
    }
    override fun onStop() {
        super.onStop()
        // Pending route line work is cancelled first, and then all three observers registered in
        // onCreate and setRouteAndStartNavigation are removed from the shared navigation instance.
        routeLineApi.cancel()
        routeLineView.cancel()
        mapboxNavigation.unregisterRoutesObserver(routesObserver)
        mapboxNavigation.unregisterRouteProgressObserver(routeProgressObserver)
        mapboxNavigation.unregisterLocationObserver(locationObserver)
    }

}
