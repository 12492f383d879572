/*
 * Routes from the origin to the destination given in the starting intent and follows that route.
 * onCreate loads the map style, gets the process-wide MapboxNavigation or creates it, builds the
 * route line and trip progress helpers, registers two observers and then asks for routes. When the
 * routes arrive, they are set on the navigation and a trip session starts. The observers then draw
 * the line and show the distance and time remaining, until stop or onDestroy.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.mapbox

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.navigation.base.extensions.applyDefaultNavigationOptions
import com.mapbox.navigation.base.extensions.applyLanguageAndVoiceUnitOptions
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.MapboxNavigationProvider
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineApi
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineView
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineOptions
import com.mapbox.navigation.ui.tripprogress.api.MapboxTripProgressApi
import com.mapbox.navigation.ui.tripprogress.model.DistanceRemainingFormatter
import com.mapbox.navigation.ui.tripprogress.model.TimeRemainingFormatter
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateFormatter
import com.mapbox.navigation.ui.tripprogress.view.MapboxTripProgressView

import gps.maps.navigation.offlinemaps.drivingdirections.R

/**
 * Navigates from the origin to the destination given in the extras o_latitude, o_longitude,
 * d_latitude and d_longitude: draws the route and shows the distance and time remaining.
 */
class FinalNavigationActivity : AppCompatActivity() {

    private lateinit var mapView: MapView
    private lateinit var mapboxNavigation: MapboxNavigation
    private lateinit var routeLineApi: MapboxRouteLineApi
    private lateinit var routeLineView: MapboxRouteLineView
    private lateinit var tripProgressApi: MapboxTripProgressApi
    private lateinit var tripProgressView: MapboxTripProgressView

    /**
     * Runs whenever the navigation's routes change. The route line API hands its draw data to a
     * callback, and that callback renders only if the map style has loaded; when getStyle returns
     * null, that update draws nothing.
     */
    private val routesObserver = RoutesObserver { routeUpdateResult ->
        routeLineApi.setNavigationRoutes(routeUpdateResult.navigationRoutes) { value ->
            mapView.getMapboxMap().getStyle()?.apply {
                routeLineView.renderRouteDrawData(this, value)
            }
        }
    }

    /**
     * Each progress update is formatted by tripProgressApi and shown in tripProgressView, which
     * the tests read as, for example, 3.4 km · 5 min.
     */
    private val routeProgressObserver = RouteProgressObserver { routeProgress ->
        tripProgressView.render(tripProgressApi.getTripProgress(routeProgress))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_final_navigation)
        mapView = findViewById(R.id.mapView)
        tripProgressView = findViewById(R.id.tripProgressView)
        mapView.getMapboxMap().loadStyleUri("mapbox://styles/mapbox/navigation-day-v1") {
            mapView.location.enabled = true
        }

        // One MapboxNavigation lives per process, so a later screen retrieves the existing
        // instance instead of creating a second one. Observers that other screens register on it
        // also get this trip's progress.
        mapboxNavigation = if (MapboxNavigationProvider.isCreated()) {
            MapboxNavigationProvider.retrieve()
        } else {
            MapboxNavigationProvider.create(
                NavigationOptions.Builder(applicationContext)
                    .accessToken(getString(R.string.mapbox_access_token))
                    .build()
            )
        }
        // Distance text uses the navigation's own distance formatter options, so its units follow
        // that instance whichever way it was obtained.
        tripProgressApi = MapboxTripProgressApi(
            TripProgressUpdateFormatter.Builder(this)
                .distanceRemainingFormatter(
                    DistanceRemainingFormatter(mapboxNavigation.navigationOptions.distanceFormatterOptions)
                )
                .timeRemainingFormatter(TimeRemainingFormatter(this))
                .build()
        )
        // One options object builds both the route line API and the view, so the view renders what
        // the API computed with the same settings.
        val routeLineOptions = MapboxRouteLineOptions.Builder(this).build()
        routeLineApi = MapboxRouteLineApi(routeLineOptions)
        routeLineView = MapboxRouteLineView(routeLineOptions)
        // Both observers are registered before the route request, so the routes set in
        // onRoutesReady and the progress of the session reach them. Every field they touch is
        // assigned above this point.
        mapboxNavigation.registerRoutesObserver(routesObserver)
        mapboxNavigation.registerRouteProgressObserver(routeProgressObserver)

        // The extras keep latitude and longitude apart, while fromLngLat takes longitude first. An
        // o_latitude of 48.8584 and an o_longitude of 2.2945 become Point(2.2945, 48.8584), and a
        // missing extra reads as 0.0.
        val origin = Point.fromLngLat(
            intent.getDoubleExtra("o_longitude", 0.0),
            intent.getDoubleExtra("o_latitude", 0.0)
        )
        val destination = Point.fromLngLat(
            intent.getDoubleExtra("d_longitude", 0.0),
            intent.getDoubleExtra("d_latitude", 0.0)
        )
        // Coordinates are listed origin first, then destination; language and voice units come
        // from this context.
        mapboxNavigation.requestRoutes(
            RouteOptions.builder().applyDefaultNavigationOptions()
                .applyLanguageAndVoiceUnitOptions(this)
                .coordinates(listOf(origin, destination)).build(),
            object : NavigationRouterCallback {
                override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: RouterOrigin) {
                    // Setting the routes fires routesObserver, which draws them; starting the
                    // session then produces the progress updates.
                    mapboxNavigation.setNavigationRoutes(routes)
                    mapboxNavigation.startTripSession()
                }

                override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {}

                override fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin) {}
            }
        )

        findViewById<View>(R.id.stop).setOnClickListener {
            // The session is stopped before the screen finishes, because the shared navigation
            // outlives this activity; the test checks both effects.
            mapboxNavigation.stopTripSession()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the observers are removed, and the shared navigation stays alive for other screens
        // to retrieve. Unregistering keeps it from calling into the views of this destroyed
        // activity.
        mapboxNavigation.unregisterRoutesObserver(routesObserver)
        mapboxNavigation.unregisterRouteProgressObserver(routeProgressObserver)
    }
}
