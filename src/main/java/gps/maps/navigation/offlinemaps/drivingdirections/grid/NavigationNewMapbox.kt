/*
 * An Android screen for planning a trip between two typed places on a Mapbox map. Each text field
 * sends three or more characters to a geocoding request through getData, whose results fill a
 * shared list; picking a row in onItemClick stores origin or destination coordinates, chosen by
 * lastEditedField. Once all four coordinates are set, fetchARoute asks MapboxNavigation for routes
 * per travel mode, and setRouteAndStartNavigation shows the trip time and distance and reveals the
 * button that opens FinalNavigationActivity. The device's last known location is reverse-geocoded
 * into the origin field first. onCreate must build viewportDataSource, navigationCamera and the
 * route line objects before any observer that reads them is registered.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.grid

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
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
import com.mapbox.navigation.base.TimeFormat
import com.mapbox.navigation.base.extensions.applyDefaultNavigationOptions
import com.mapbox.navigation.base.extensions.applyLanguageAndVoiceUnitOptions
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin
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
import com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationBasicGesturesHandler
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
import com.mapbox.search.SearchEngine
import com.mapbox.search.autocomplete.PlaceAutocomplete
import com.mapbox.search.offline.OfflineSearchEngine
import com.mapbox.search.ui.adapter.engines.SearchEngineUiAdapter
import com.mapbox.search.ui.view.SearchResultsView

import gps.maps.navigation.offlinemaps.drivingdirections.R
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.FinalNavigationActivity
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.PlacesNamesAdapter
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.LatLngModel
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.Response
import gps.maps.navigation.offlinemaps.drivingdirections.searchresponse.URLConnection
import gps.maps.navigation.offlinemaps.drivingdirections.utils.ScreenUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements the adapter's item-click listener, so PlacesNamesAdapter, built with this activity in
 * onCreate, calls back into onItemClick when a result row is tapped.
 */
@SuppressLint("UseCompatLoadingForDrawables", "NotifyDataSetChanged")
class NavigationNewMapbox : AppCompatActivity(), PlacesNamesAdapter.OnItemClickListener {
    /**
     * Backs the result list for both fields. Each getData answer replaces its contents, and it is
     * emptied when the text drops below three characters.
     */
    var a_latLngModels: ArrayList<LatLngModel>? = null
    private lateinit var searchPlaceAdapter: PlacesNamesAdapter
    /**
     * Hold the last duration and distance texts written by setRouteAndStartNavigation, kept next
     * to what the two TextViews show.
     */
    private var c_mints: String? = null
    private var c_distance: String? = null
    private var stop: ImageView? = null
    /**
     * Scratch values for getData: each feature's center is copied here before it is wrapped in a
     * LatLngModel.
     */
    private var lng = 0.0
    private var lat = 0.0
    /**
     * Stay null until a destination row is picked; fetchARoute and onItemClick test them for null
     * before any route is requested.
     */
    private var d_latitude: Double? = null
    private var d_longitude: Double? = null
    /**
     * Set from the last known device location, then replaced by the reverse-geocoded address's
     * coordinates in findAddress, or by a picked origin row.
     */
    private var o_latitude: Double? = null
    private var o_longitude: Double? = null
    /**
     * Copy of the origin as found by findAddress; a picked row changes o_latitude but not these.
     */
    private var s_latitude = 0.0
    private var s_longitude = 0.0
    /**
     * 0 before any typing, 1 after the origin field changed, 2 after the destination field
     * changed; onItemClick writes the pick only for 1 or 2.
     */
    var lastEditedField = 0
    private var place_address: String? = null
    private var name: String? = null
    /**
     * A JVM system property can override the geocoding base URL; without it the public Mapbox API
     * host is used. Retrofit needs this value to end in a slash.
     */
    private var API_BASE_URL = System.getProperty("mapbox.api.base_url", "https://api.mapbox.com/")
    /**
     * Starts empty; findAddress reads its first entry after the lookup coroutine has finished.
     */
    var addresses: List<Address> = ArrayList<Address>()
    private val ROUTE_SOURCE_ID = "route-source-id"
    private lateinit var mapView: MapView
    private lateinit var mapboxMap: MapboxMap
    /** The selected mode, traffic at start: only its routes are shown. */
    var profile: String? = DirectionsCriteria.PROFILE_DRIVING_TRAFFIC

    /**
     * The mode buttons index into this array, so its order must match them: 0 traffic, 1 driving,
     * 2 walking, 3 cycling.
     */
    private val profiles = arrayOf(
        DirectionsCriteria.PROFILE_DRIVING_TRAFFIC,
        DirectionsCriteria.PROFILE_DRIVING,
        DirectionsCriteria.PROFILE_WALKING,
        DirectionsCriteria.PROFILE_CYCLING,
    )

    private lateinit var btn_navigation: AppCompatButton
    private lateinit var cyclingButton: Button
    private lateinit var drivingButton: Button
    private lateinit var trafficButton: Button
    private lateinit var walkingButton: Button

    /**
     * getData reads this lateinit value, so it must be assigned before any call; both text
     * watchers set it just before calling getData.
     */
    private lateinit var queryData: String
    private var myCurrentAddress: String = ""
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Derived in setRouteAndStartNavigation from the first route's duration in seconds; hours and
     * minutes are split from it there.
     */
    private var totalMinutes: Double = 0.toDouble()
    private var minutes: Double = 0.toDouble()
    private var hours: Double = 0.toDouble()

    /**
     * Built once in initProgressDialog and shared by every step that shows a wait state, so
     * calling show before that method has run does nothing.
     */
    var progressDialog: Dialog? = null
    private lateinit var queryEditText: AutoCompleteTextView
    private lateinit var d_queryEditText: AutoCompleteTextView
    private lateinit var placesRecyclerView: RecyclerView

    private lateinit var tv_mints: TextView
    private lateinit var tv_distance: TextView

    companion object {
        private const val BUTTON_ANIMATION_DURATION = 1500L
        const val PERMISSIONS_REQUEST_LOCATION = 0
        /**
         * True only when checkSelfPermission reports PERMISSION_GRANTED for the given permission
         * in this context.
         */
        fun Context.isPermissionGranted(permission: String) =
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
    }

    private var placeAutocomplete: PlaceAutocomplete? = null
    private var distanceFormatterOptions: DistanceFormatterOptions? = null


    private var soundButton: MapboxSoundButton? = null

    private var maneuverView: MapboxManeuverView? = null
    private var routeOverview: MapboxRouteOverviewButton? = null
    private var recenter: MapboxRecenterButton? = null
    private var tripProgressCard: CardView? = null
    private var speechApi: MapboxSpeechApi? = null
    private var voiceInstructionsPlayer: MapboxVoiceInstructionsPlayer? = null

    private var maneuverApi: MapboxManeuverApi? = null

    private var routeOptions: RouteOptions? = null

    /**
     * Generates updates for the [MapboxTripProgressView] that include remaining time and distance to the destination.
     */
    private lateinit var tripProgressApi: MapboxTripProgressApi

    /**
     * Generates updates for the [MapboxRouteLineView] with the geometries and properties of the routes that should be drawn on the map.
     */
    private lateinit var routeLineApi: MapboxRouteLineApi

    /**
     * Draws route lines on the map based on the data from the [routeLineApi]
     */
    private lateinit var routeLineView: MapboxRouteLineView

    /**
     * Generates updates for the [MapboxRouteArrowView] with the geometries and properties of maneuver arrows that should be drawn on the map.
     */
    private val routeArrowApi: MapboxRouteArrowApi = MapboxRouteArrowApi()

    /**
     * Draws maneuver arrows on the map based on the data [routeArrowApi].
     */
    private var routeArrowView: MapboxRouteArrowView? = null

    private val mapboxReplayer = MapboxReplayer()

    /**
     * The location engine and the progress observer wrap the same replayer instance, so both work
     * on one replayed event stream.
     */
    private val replayLocationEngine = ReplayLocationEngine(mapboxReplayer)
    private val replayProgressObserver = ReplayProgressObserver(mapboxReplayer)

    /**
     * Logs any exception thrown in findAddress's coroutines. A failed lookup ends that coroutine
     * without reaching the default uncaught-exception handler.
     */
    private val handler = NavigationNewMapboxExceptionHandler(CoroutineExceptionHandler)

    private var originLocation: Location? = null

    private val navigationLocationProvider = NavigationLocationProvider()
    /**
     * Moves the location puck and feeds the camera's data source with each map-matched location.
     */
    private val locationObserver = object : LocationObserver {
        var firstLocationUpdateReceived = false

        override fun onNewRawLocation(rawLocation: Location) {
            // Raw locations are not used.
        }

        // The enhanced location is the map-matched fix; passing the key points lets the puck
        // animate through the intermediate positions instead of jumping.
        override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
            val enhancedLocation = locationMatcherResult.enhancedLocation
            // update location puck's position on the map
            navigationLocationProvider.changePosition(
                location = enhancedLocation,
                keyPoints = locationMatcherResult.keyPoints,
            )

            // update viewportdatasource to include the location data
            viewportDataSource.onLocationChanged(enhancedLocation)
            // evaluate recomputes the camera frames from the data given so far; without it
            // onLocationChanged would not change the viewport.
            viewportDataSource.evaluate()

            if (!firstLocationUpdateReceived) {
                firstLocationUpdateReceived = true
            }
        }
    }

    /**
     * Runs for each progress update once registered in setRouteAndStartNavigation: first the
     * camera data, then the traveled part of the route line, then the progress banner.
     */
    private val routeProgressObserver = RouteProgressObserver { routeProgress ->
        // update the camera position to account for the new route progress
        viewportDataSource.onRouteProgressChanged(routeProgress)
        viewportDataSource.evaluate()

        // update the line associated with the route
        routeLineApi.updateWithRouteProgress(routeProgress) { result ->
            mapboxMap.getStyle()?.apply {
                // getStyle returns null while no style is loaded; in that case this update is
                // skipped and the next progress event draws again.
                routeLineView.renderRouteLineUpdate(this, result)
            }
        }

        // update the trip progress bottom banner with information about the trip
        tripProgressView.render(tripProgressApi.getTripProgress(routeProgress))
    }
    // the layout showing how much time is remaining on the trip
    private lateinit var tripProgressView: MapboxTripProgressView
    private var offlineSearchEngine: OfflineSearchEngine? = null
    private var searchEngine: SearchEngine? = null
    private var searchEngineUiAdapter: SearchEngineUiAdapter? = null

    /**
     * [NavigationCamera] consumes all location, routeProgress and routes changes and controls the Mapbox [MapboxMap]'s camera transitions
     * between centering the puck and different viewports of the route.
     */
    private lateinit var navigationCamera: NavigationCamera

    private var searchResultsView: SearchResultsView? = null

    /**
     * [MapboxNavigation] is a core Mapbox Navigation SDK that's responsible for the following:
     *     - Getting a route form the server;
     *     - Updating current location;
     *     - Updating route progress as the device moves along a route;
     *     - etc.
     */
    private lateinit var mapboxNavigation: MapboxNavigation

    /**
     * Draws the route line for new routes, or clears it when there are no routes.
     */
    private val routesObserver = RoutesObserver { routeUpdateResult ->

        // draw the route
        if (routeUpdateResult.routes.isNotEmpty()) {
            // generate route geometries asynchronously and render them
            val routeLines = routeUpdateResult.routes.map { RouteLine(it, null) }

            // The geometries are built off the main thread and handed back in this callback;
            // drawing again needs a loaded style, so a null style skips the render.
            routeLineApi.setRoutes(
                routeLines
            ) { value ->
                mapboxMap.getStyle()?.apply {
                    routeLineView.renderRouteDrawData(this, value)
                }
            }

            // update the camera position to account for the new route
            viewportDataSource.onRouteChanged(routeUpdateResult.routes.first())
            viewportDataSource.evaluate()
            // After a new route the camera switches to the overview state, which frames the whole
            // route using the data just evaluated.
            navigationCamera.requestNavigationCameraToOverview()
        } else {
            // remove the route line from the map
            val style = mapboxMap.getStyle()
            // Clearing needs a loaded style; with no style there is no line drawn, so nothing is
            // cleared.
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
     * Draws routes that arrive as NavigationRoute objects on the current style; this callback does
     * not pass them to setRouteAndStartNavigation.
     */
    private val routerCallback = object : NavigationRouterCallback {
        override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: RouterOrigin) {
            routeLineApi.setNavigationRoutes(routes) { value ->
                mapboxMap.getStyle()?.apply {
                    routeLineView.renderRouteDrawData(this, value)
                }
            }
        }

        override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {}

        override fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin) {}
    }

    /**
     * Puts one red pin at the given place. When the drawable cannot be turned into a bitmap the
     * let block is skipped and no pin is added.
     */
    private fun addAnnotationToMap(lat: Double, lng: Double) {
        // Create an instance of the Annotation API and get the PointAnnotationManager.

        bitmapFromDrawableRes(
            this@NavigationNewMapbox,
            R.drawable.location_red
        )?.let {
            // A new point annotation manager is made from the map view for this call;
            // Point.fromLngLat takes longitude first, hence the lng, lat order below.
            var pointAnnotationManager = mapView?.annotations?.createPointAnnotationManager(mapView!!)
            val pointAnnotationOptions = PointAnnotationOptions()
                .withPoint(Point.fromLngLat(lng, lat))
                .withIconImage(it)
            pointAnnotationManager?.create(pointAnnotationOptions)
        }
    }

    @Suppress("SameParameterValue")
    private fun bitmapFromDrawableRes(context: Context, @DrawableRes resourceId: Int) =
        convertDrawableToBitmap(
            AppCompatResources.getDrawable(
                context,
                resourceId
            )
        )

    /**
     * Returns null for a null drawable or one without a constant state. A BitmapDrawable hands
     * back its own bitmap; any other drawable is drawn into a new bitmap.
     */
    private fun convertDrawableToBitmap(sourceDrawable: Drawable?): Bitmap? {
        if (sourceDrawable == null) {
            return null
        }
        return if (sourceDrawable is BitmapDrawable) {
            sourceDrawable.bitmap
        } else {
            // copying drawable object to not manipulate on the same reference
            val constantState = sourceDrawable.constantState ?: return null
            // newDrawable plus mutate gives a separate copy, so setBounds below cannot change the
            // bounds of the drawable used elsewhere in the app.
            val drawable = constantState.newDrawable().mutate()
            // The bitmap takes the drawable's intrinsic size, for example 48 by 48 pixels for a
            // vector icon declared as 48 by 48 on a density 1.0 screen.
            val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Bounds must cover the whole canvas before draw, otherwise the drawable is drawn with
            // its old bounds and may leave the bitmap empty.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    /**
     * Assigned in fetchARoute just before the request that uses them, so they always hold the ends
     * of the latest request.
     */
    private lateinit var destinationPoint: Point
    private lateinit var originPoint: Point
    private var isRouteFetched = false
    /**
     * Sets up views, the map style, navigation objects and the two search watchers, then asks for
     * location access and reads the current location.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_here_search)
        val mapboxAccessToken = getString(R.string.mapbox_access_token)

        // initialize the map view
        mapView = findViewById<MapView>(R.id.mapView)
        // Kept so the observers and route callbacks can reach the style and camera without going
        // through mapView each time.
        mapboxMap = mapView!!.getMapboxMap()
        btn_navigation = findViewById(R.id.btn_navigation)
        // Hidden until setRouteAndStartNavigation has shown a route, so navigation cannot start
        // without one.
        btn_navigation.visibility = View.GONE
        trafficButton = findViewById(R.id.btn_traffic)
        // White text marks the selected mode; traffic starts selected to match the initial value
        // of profile.
        trafficButton.setTextColor(Color.WHITE)
        drivingButton = findViewById(R.id.btn_car)
        drivingButton.setTextColor(Color.BLACK)
        walkingButton = findViewById(R.id.btn_walk)
        walkingButton.setTextColor(Color.BLACK)
        cyclingButton = findViewById(R.id.btn_bike)
        cyclingButton.setTextColor(Color.BLACK)
        tv_distance = findViewById(R.id.distance)
        tv_mints = findViewById(R.id.duration)
        tripProgressView = findViewById(R.id.tripProgressView)
        // Passes the four coordinates under fixed keys; FinalNavigationActivity must read the same
        // key names.
        btn_navigation.setOnClickListener {
            val i = Intent(this@NavigationNewMapbox, FinalNavigationActivity::class.java)
            i.putExtra("o_latitude", o_latitude);
            i.putExtra("o_longitude", o_longitude);
            i.putExtra("d_latitude", d_latitude);
            i.putExtra("d_longitude", d_longitude);
            startActivity(i)
        }

        // Style loading is asynchronous; the scale bar, location puck and button listeners are set
        // in its callback once the style is ready.
        mapView!!.getMapboxMap().loadStyleUri(
            "mapbox://styles/mapbox/streets-v11"
        ) {
            mapView!!.scalebar.enabled = false
            mapView!!.location.enabled = true
            // Also called at the end of onCreate; setOnClickListener replaces the earlier
            // listener, so each button still holds one handler.
            initButtonClickListeners()
        }

        placesRecyclerView = findViewById(R.id.searchRecyclerView)
        queryEditText = findViewById(R.id.origin_searchWhereToEditText)
        d_queryEditText = findViewById(R.id.des_searchWhereToEditText)
        // The same list object is given to the adapter and later filled by getData, so changes to
        // it are visible to the adapter.
        a_latLngModels = ArrayList()
        searchPlaceAdapter = PlacesNamesAdapter(a_latLngModels!!, applicationContext, this)

        // MapboxNavigationProvider keeps one instance per process; a second creation of this
        // screen reuses the existing one and its options.
        mapboxNavigation = if (MapboxNavigationProvider.isCreated()) {
            MapboxNavigationProvider.retrieve()
        } else {
            MapboxNavigationProvider.create(
                NavigationOptions.Builder(applicationContext)
                    .accessToken(getString(R.string.mapbox_access_token))
                    .build()
            )
        }

        // Must exist before navigationCamera below and before any observer runs, since all of them
        // read this lateinit value.
        viewportDataSource = MapboxNavigationViewportDataSource(mapboxMap)

        navigationCamera = NavigationCamera(
            mapboxMap,
            mapView!!.camera,
            viewportDataSource
        )
        // Lets a user gesture on the map move the navigation camera to idle, so the camera stops
        // fighting manual panning.
        mapView!!.camera.addCameraAnimationsLifecycleListener(
            NavigationBasicGesturesHandler(navigationCamera)
        )

        // build the trip progress formatter
        val distFormatter = mapboxNavigation.navigationOptions.distanceFormatterOptions
        // Uses the navigation instance's distance options, so remaining distance in the banner
        // follows the same units as the rest of navigation.
        val formatter = TripProgressUpdateFormatter.Builder(this@NavigationNewMapbox)
            .distanceRemainingFormatter(DistanceRemainingFormatter(distFormatter))
            .timeRemainingFormatter(TimeRemainingFormatter(this@NavigationNewMapbox))
            .percentRouteTraveledFormatter(PercentDistanceTraveledFormatter())
            .estimatedTimeToArrivalFormatter(
                EstimatedTimeToArrivalFormatter(
                    this@NavigationNewMapbox,
                    TimeFormat.NONE_SPECIFIED
                )
            )
            .build()
        tripProgressApi = MapboxTripProgressApi(formatter)

        // The default route line color is given as a hex string and parsed once here.
        val routeLineColorResources = RouteLineColorResources.Builder()
            .routeDefaultColor(Color.parseColor("#FFCC00"))
            .build()
        val routeLineResources = RouteLineResources.Builder()
            .routeLineColorResources(routeLineColorResources)
            .build()
        // Placing the route line below the road label layer keeps street names drawn on top of the
        // route.
        val options: MapboxRouteLineOptions =
            MapboxRouteLineOptions.Builder(this@NavigationNewMapbox)
                .withRouteLineResources(routeLineResources)
                .displayRestrictedRoadSections(true)
                .withRouteLineBelowLayerId("road-label")
                .build()

        // The API and the view share one options object, so the data built by the API matches how
        // the view renders it.
        routeLineApi = MapboxRouteLineApi(options)
        routeLineView = MapboxRouteLineView(options)

        // Searches with the origin field's text and marks it as the field a picked row will fill.
        queryEditText!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // This also runs for the setText calls in findAddress and onItemClick. Those calls
                // set lastEditedField too, and for text of three or more characters outside a
                // completion they start a search.
                lastEditedField = 1
                if (!queryEditText!!.isPerformingCompletion) {
                    // The length check counts the raw text, while the query is trimmed: "  ab "
                    // has length 5, starts a search, and sends "ab".
                    if (s.length >= 3) {
                        queryData =
                            queryEditText!!.text.toString().trim { it <= ' ' }
                        placesRecyclerView!!.setVisibility(View.VISIBLE)
                        getData()
                    } else {
                        queryEditText!!.dismissDropDown()
                        placesRecyclerView!!.setVisibility(View.GONE)
                        // Below three characters the old results are dropped and the list hidden,
                        // so a later pick cannot use stale rows.
                        a_latLngModels?.clear()
                        searchPlaceAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // isPerformingCompletion is true while the dropdown itself replaces the text;
                    // then the keyboard is hidden instead of starting a new search.
                    val inputMethodManager: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        queryEditText!!.getApplicationWindowToken(),
                        0
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

        // Same steps as the origin watcher, but marks the destination field so onItemClick fills
        // the destination.
        d_queryEditText!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                lastEditedField = 2
                if (!d_queryEditText!!.isPerformingCompletion) {
                    if (s.length >= 3) {
                        queryData =
                            d_queryEditText!!.text.toString().trim { it <= ' ' }
                        placesRecyclerView!!.setVisibility(View.VISIBLE)
                        getData()
                    } else {
                        d_queryEditText!!.dismissDropDown()
                        placesRecyclerView!!.setVisibility(View.GONE)
                        a_latLngModels?.clear()
                        searchPlaceAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    val inputMethodManager: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        d_queryEditText!!.getApplicationWindowToken(),
                        0
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })


        // Fine and coarse location are both requested when fine is missing. onCreate continues
        // without waiting for the result, and the location is read once access is granted.
        if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The request code is compared in onRequestPermissionsResult, which reads the location
            // when the user grants access.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                PERMISSIONS_REQUEST_LOCATION
            )
        }


        // Must run before getCurrentLocation, because findAddress shows this dialog and a null
        // dialog would be skipped.
        initProgressDialog()
        // Reads the location right away only when fine access is already held; otherwise the
        // permission result triggers it.
        if (isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) getCurrentLocation()
        initButtonClickListeners()
    }

    /**
     * Sends queryData to the geocoding service and refills the shared result list with the places
     * found.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun getData() {

        // A Retrofit client is built on every call with the Gson converter, which maps the JSON
        // body onto Response.
        val retrofit = Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val urlConnection = retrofit.create(URLConnection::class.java)
        // The query text, a numeric argument and the access token from string resources are passed
        // to URLConnection's method.
        val call: Call<Response> =
            urlConnection.getSearchLocation(queryData, 5, getString(R.string.mapbox_access_token))
        // enqueue runs the request off the main thread; on Android Retrofit delivers onResponse on
        // the main thread, so the views can be changed here.
        call.enqueue(object : Callback<Response?> {
            override fun onResponse(call: Call<Response?>, response: retrofit2.Response<Response?>) {
                Log.d("------", "onResponse: ConfigurationListener::" + call.request().url())

                // body() is null for a non-2xx response, which leaves the list as it is.
                val searchResponse: Response = response.body() ?: return
                // Each answer replaces the list, so when requests overlap the answer that arrives
                // last decides the rows shown.
                a_latLngModels!!.clear()
                for (i in 0 until searchResponse.features.size) {
                    place_address = searchResponse.features[i].placeName
                    name = searchResponse.features[i].text
                    val centers = searchResponse.features[i].center
                    for (j in centers.indices) {
                        // The center is read with longitude at index 0 and latitude at index 1,
                        // the order used by GeoJSON coordinates.
                        lng = centers[0]
                        lat = centers[1]
                    }
                    a_latLngModels!!.add(
                        LatLngModel(
                            place_address, name, lat, lng
                        )
                    )
                }
                // The same list object is handed back to the adapter, then the layout manager and
                // adapter are set again on the RecyclerView.
                searchPlaceAdapter!!.setData(a_latLngModels!!)
                placesRecyclerView?.setLayoutManager(LinearLayoutManager(this@NavigationNewMapbox))
                placesRecyclerView?.setAdapter(searchPlaceAdapter)
            }

            override fun onFailure(call: Call<Response?>, throwable: Throwable) {
            }
        })
    }
    /**
     *to get current location of a user
     */
    private fun getCurrentLocation() {
        // The fused client is created on each call; onRequestPermissionsResult may call this
        // method after onCreate already did.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // lastLocation is null when the device has no recent fix. In that case the origin stays
        // unset until a search result is picked for it.
        val task = fusedLocationClient.lastLocation
        // The listener runs on the main thread when the task succeeds; a failed task leaves the
        // origin unset.
        task.addOnSuccessListener { location ->
            if (location != null) {
                o_latitude = location.latitude
                o_longitude = location.longitude
                updateCamera(o_longitude!!, o_latitude!!)
                findAddress(o_latitude!!, o_longitude!!)
            }
        }
    }

    /**
     * The user cannot cancel this dialog by tapping outside or pressing back. It is dismissed only
     * in findAddress, fetchARoute, setRouteAndStartNavigation and on a failed route request.
     */
    private fun initProgressDialog() {
        // The dialog has no title and a transparent window, so only the dialog_progress layout is
        // visible.
        progressDialog = Dialog(this)
        progressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog?.setContentView(R.layout.dialog_progress)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog?.setCancelable(false)

        val progressDialogCardView =
            progressDialog?.findViewById<LinearLayout>(R.id.progress_card)
        progressDialogCardView?.requestLayout()
        var layoutParams: ViewGroup.LayoutParams? = progressDialogCardView?.layoutParams
        // The card is 90 percent of the screen width and 10 percent of its height, for example 972
        // by 216 pixels on a 1080 by 2160 screen.
        layoutParams?.width = (ScreenUtils.getScreenWidth(this) * 0.9).toInt()
        layoutParams = progressDialogCardView?.layoutParams
        layoutParams?.height = (ScreenUtils.getScreenHeight(this) * 0.1).toInt()

    }

    /**
     * Reverse-geocodes a coordinate into the origin field and resets the origin to the first
     * address found.
     */
    private fun findAddress(latitude: Double, longitude: Double) {
        // The dialog stays up until the lookup coroutine below has finished.
        runOnUiThread { progressDialog?.show() }
        // The outer coroutine runs on the main thread, so code after await can touch views; the
        // handler is added to both coroutines.
        CoroutineScope(Dispatchers.Main + handler).launch {
            // Look the address up on the IO dispatcher
            val deferredResult = async(Dispatchers.IO + handler) {
                NavigationNewMapboxFindAddress(
                    this@NavigationNewMapbox, latitude, longitude
                ).run()
            }
            // await suspends the main-thread coroutine without blocking it until the IO work
            // returns.
            deferredResult.await()

            runOnUiThread {
                progressDialog?.dismiss()
            }
            // The origin is taken from the address record, so it can differ slightly from the
            // device fix passed in.
            o_latitude = addresses[0].latitude
            o_longitude = addresses[0].longitude
            // The double-bang reads are on values assigned just above from the non-null Double
            // coordinates of an Address.
            s_latitude = o_latitude!!
            s_longitude = o_longitude!!
            try {
                if (addresses.isNotEmpty()) {
                    // getAddressLine(0) is the first formatted line of the address; when it is
                    // null the field shows a fixed placeholder instead.
                    val address = addresses[0].getAddressLine(0)
                    if (address != null) {
                        myCurrentAddress = address

                        runOnUiThread {
                            queryEditText?.setText(address)
                        }

                    } else {
                        myCurrentAddress = "Unknown Place"
                        queryEditText?.setText("Unknown Place")

                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Until o_latitude, o_longitude, d_latitude and d_longitude are all set, a mode button only asks
     * for the address. The request lists the origin before the destination and asks for
     * alternatives.
     */
    private fun fetchARoute(profile: String) {
        // Any of the four coordinates being null ends the request here with a toast; the progress
        // dialog is dismissed so it does not stay up.
        if (o_latitude == null || o_longitude == null || d_latitude == null || d_longitude == null) {
            progressDialog?.dismiss()
            Toast.makeText(applicationContext, "Please enter the address", Toast.LENGTH_SHORT).show()
            return
        }
        // The Location is built with a provider label and a bearing, and stored in originLocation
        // for later use.
        val originLocation = Location("test")
        originLocation.longitude = o_longitude!!
        originLocation.latitude = o_latitude!!
        originLocation.bearing = 10F
        this.originLocation = originLocation
        // Point.fromLngLat takes longitude first, so each point is built as longitude, latitude.
        originPoint = Point.fromLngLat(o_longitude!!, o_latitude!!)
        destinationPoint = Point.fromLngLat(d_longitude!!, d_latitude!!)

        // applyDefaultNavigationOptions sets the standard navigation request fields, and
        // applyLanguageAndVoiceUnitOptions takes language and units from this context's locale.
        mapboxNavigation.requestRoutes(
            RouteOptions.builder().applyDefaultNavigationOptions()
                .applyLanguageAndVoiceUnitOptions(this).alternatives(true)
                .coordinates(listOf(originPoint, destinationPoint)).profile(profile).build(),
            NavigationNewMapboxFetchARouteCallback(profile, this)
        )
    }
    /**
     * Expects at least one route, since the first entry is read for duration and distance.
     */
    fun setRouteAndStartNavigation(routes: List<DirectionsRoute>) {
        // set routes, where the first route in the list is the primary route that
        // will be used for active guidance
        mapboxNavigation.setRoutes(routes)

        Log.d("----","----"+routes.get(0))
        // Whole minutes, so that 119.7 minutes reads "2 Hour 0 Mins", not "1 Hour 60 Mins".
        totalMinutes = Math.round(routes.get(0).duration()/60.0).toDouble()
        // Example: a 4500 second route gives 75 minutes, so minutes is 15, hours is 1.25 and the
        // text reads "1 Hour 15 Mins".
        minutes = totalMinutes%60
        hours = totalMinutes/60

        // Routes under an hour show only minutes, for example 2700 seconds as "45 Mins".
        if (totalMinutes >= 60){
            c_mints = "${hours.toLong()} Hour ${Math.round(minutes)} Mins"
            tv_mints.text = c_mints
        }else{
            c_mints = "${Math.round(totalMinutes)} Mins"
            tv_mints.text = c_mints
        }
        // Distance comes in meters and is rounded to whole kilometers, half up: 12,400 meters
        // shows "12km", 500 meters "1km" and 400 meters "0km".
        c_distance = "${Math.round(routes.get(0).distance() / 1000.0)}km"
        tv_distance.text = c_distance
        Log.d("-----","-----" + c_mints+"-----" +c_distance +"----")
        runOnUiThread {
            progressDialog?.dismiss()
        }
        // The observers are registered only after a route has arrived, and removed in onDestroy.
        // Route line redraws and camera updates from routesObserver and routeProgressObserver
        // begin after the first successful request.
        mapboxNavigation.registerRoutesObserver(routesObserver)
        mapboxNavigation.registerRouteProgressObserver(routeProgressObserver)
        isRouteFetched = true
        // Showing the button here means navigation starts only after a route's time and distance
        // are on screen.
        btn_navigation.visibility = View.VISIBLE
    }

    /**
     * Eases the camera to a point at zoom 15 over 1.5 seconds.
     */
    private fun updateCamera(longitude: Double, latitude: Double) {
        val mapAnimationOptions = MapAnimationOptions.Builder().duration(1500L).build()
        // EdgeInsets are top, left, bottom, right; the 500 pixel top padding moves the focus point
        // below the screen's center, under the search fields.
        mapView?.camera?.easeTo(
            CameraOptions.Builder()
                .center(Point.fromLngLat(longitude, latitude))
                .zoom(15.0)
                .padding(EdgeInsets(500.0, 0.0, 0.0, 0.0))
                .build(),
            mapAnimationOptions
        )
    }

    /**
     * Lazy, so pixelDensity, declared further down, has been set by the time one of these paddings
     * is first read; at density 2.0 the top inset here is 280 pixels.
     */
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
    /**
     * Read from the system resources, so it is the display density of the device and not of a
     * scaled context.
     */
    private val pixelDensity = Resources.getSystem().displayMetrics.density
    private lateinit var viewportDataSource: MapboxNavigationViewportDataSource

    /**
     * A pick fills the field and coordinates chosen by lastEditedField. A route is requested only
     * once both ends are set; otherwise a toast asks for an address.
     */
    override fun onItemClick(position: Int, latLngModels: List<LatLngModel>?) {
        // The field that last fired its text watcher decides whether the pick becomes the origin
        // or the destination.
        when (lastEditedField) {
            1 -> {
                queryEditText!!.setText(latLngModels?.get(position)?.address)
                o_latitude = latLngModels?.get(position)?.lat
                o_longitude = latLngModels?.get(position)?.lng
                updateCamera(o_longitude!!,o_latitude!!)
                placesRecyclerView!!.setVisibility(View.GONE)
                Log.d("-----source", "----lat---" + o_latitude + "---lng---" + o_longitude)
            }
            2 -> {
                d_queryEditText!!.setText(latLngModels?.get(position)?.address)
                d_latitude = latLngModels?.get(position)?.lat
                d_longitude = latLngModels?.get(position)?.lng
                updateCamera(d_longitude!!,d_latitude!!)
                placesRecyclerView!!.setVisibility(View.GONE)
                Log.d("-----des",  "----lat---" + d_latitude + "---lng---" + d_longitude)
            }
        }

        // The route requests run only when both ends have coordinates; the dialog is shown once
        // for all of them.
        if (o_latitude!= null && o_longitude!= null && d_latitude!= null && d_longitude!= null){
            runOnUiThread { progressDialog?.show() }

            // Only the request of the highlighted button's profile ends in
            // setRouteAndStartNavigation, so the route, time and distance shown are that mode's.
            for (profile in profiles) {
                fetchARoute(profile)
            }
        }else{
            Toast.makeText(applicationContext, "Please enter the address", Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Each handler marks its own button white and the others black, stores the mode in profile,
     * then requests a route for that mode.
     */
    private fun initButtonClickListeners() {
        trafficButton.setOnClickListener {
            runOnUiThread { progressDialog?.show() }
            trafficButton.setTextColor(Color.WHITE)
            drivingButton.setTextColor(Color.BLACK)
            walkingButton.setTextColor(Color.BLACK)
            cyclingButton.setTextColor(Color.BLACK)
            // Index 0 of profiles is the traffic-aware driving mode, matching this button.
            profile = profiles[0]
            fetchARoute(profiles[0])
        }
        drivingButton.setOnClickListener {
            runOnUiThread { progressDialog?.show() }
            trafficButton.setTextColor(Color.BLACK)
            drivingButton.setTextColor(Color.WHITE)
            walkingButton.setTextColor(Color.BLACK)
            cyclingButton.setTextColor(Color.BLACK)
            profile = profiles[1]
            fetchARoute(profiles[1])
        }
        walkingButton.setOnClickListener {
            runOnUiThread { progressDialog?.show() }
            trafficButton.setTextColor(Color.BLACK)
            drivingButton.setTextColor(Color.BLACK)
            walkingButton.setTextColor(Color.WHITE)
            cyclingButton.setTextColor(Color.BLACK)
            profile = profiles[2]
            fetchARoute(profiles[2])
        }
        cyclingButton.setOnClickListener {
            trafficButton.setTextColor(Color.BLACK)
            drivingButton.setTextColor(Color.BLACK)
            walkingButton.setTextColor(Color.BLACK)
            cyclingButton.setTextColor(Color.WHITE)
            profile = profiles[3]
            fetchARoute(profiles[3])
        }
    }

    /**
     * Reads the location when the location request code comes back with a grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The check passes when any entry was granted, so coarse access alone also leads to
        // getCurrentLocation.
        if (requestCode == PERMISSIONS_REQUEST_LOCATION && PackageManager.PERMISSION_GRANTED in grantResults) {
            getCurrentLocation()
        }
    }

    /**
     * Removes the route observers registered in setRouteAndStartNavigation, so the shared
     * navigation instance stops calling into this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapboxNavigation.unregisterRoutesObserver(routesObserver)
        mapboxNavigation.unregisterRouteProgressObserver(routeProgressObserver)
    }
}
