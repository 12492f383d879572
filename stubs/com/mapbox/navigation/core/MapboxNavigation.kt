/*
 * Stand-in for the Mapbox Navigation SDK's core (not served by any registry). Route requests go to
 * the served MapboxDirections client (mapbox-sdk-services) at the route options' base URL, and the
 * answer comes back on the main thread. A started trip session reports the progress of the primary
 * route as it stands: the stand-in has no device that moves.
 */
package com.mapbox.navigation.core

import android.os.Handler
import android.os.Looper
import com.mapbox.api.directions.v5.MapboxDirections
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin
import com.mapbox.navigation.base.route.toDirectionsRoutes
import com.mapbox.navigation.base.route.toNavigationRoute
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.directions.session.RoutesUpdatedResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import java.util.concurrent.CopyOnWriteArraySet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapboxNavigation(val navigationOptions: NavigationOptions) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val routesObservers = CopyOnWriteArraySet<RoutesObserver>()
    private val routeProgressObservers = CopyOnWriteArraySet<RouteProgressObserver>()
    private val locationObservers = CopyOnWriteArraySet<LocationObserver>()
    private var nextRequestId = 0L
    private var tripSessionStarted = false

    var navigationRoutes: List<NavigationRoute> = emptyList()
        private set

    fun requestRoutes(routeOptions: RouteOptions, callback: RouterCallback): Long =
        requestRoutes(routeOptions, object : NavigationRouterCallback {
            override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: RouterOrigin) =
                callback.onRoutesReady(routes.toDirectionsRoutes(), routerOrigin)

            override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) =
                callback.onFailure(reasons, routeOptions)

            override fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin) =
                callback.onCanceled(routeOptions, routerOrigin)
        })

    fun requestRoutes(routeOptions: RouteOptions, callback: NavigationRouterCallback): Long {
        val coordinates = routeOptions.coordinates()
        // The stub sends only the first and last coordinates, so any waypoints between them are
        // dropped; the SDK routes through all of them.
        val directions = MapboxDirections.builder()
            .baseUrl(routeOptions.baseUrl())
            .user(routeOptions.user())
            .profile(routeOptions.profile())
            .origin(coordinates.first())
            .destination(coordinates.last())
            .alternatives(routeOptions.alternatives())
            .geometries(routeOptions.geometries())
            .overview(routeOptions.overview())
            .steps(routeOptions.steps())
            .accessToken(navigationOptions.accessToken!!)
            .build()
        directions.enqueueCall(object : Callback<DirectionsResponse> {
            override fun onResponse(call: Call<DirectionsResponse>, response: Response<DirectionsResponse>) {
                val routes = response.body()?.routes().orEmpty()
                mainHandler.post {
                    if (routes.isEmpty()) {
                        callback.onFailure(listOf(RouterFailure(response.message(), null)), routeOptions)
                    } else {
                        callback.onRoutesReady(routes.map { it.toNavigationRoute() }, RouterOrigin.Offboard)
                    }
                }
            }

            override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
                mainHandler.post {
                    callback.onFailure(listOf(RouterFailure(t.toString(), t)), routeOptions)
                }
            }
        })
        return ++nextRequestId
    }

    fun setRoutes(routes: List<DirectionsRoute>) = setNavigationRoutes(routes.map { it.toNavigationRoute() })

    fun setNavigationRoutes(routes: List<NavigationRoute>) {
        navigationRoutes = routes
        routesObservers.forEach { it.onRoutesChanged(RoutesUpdatedResult(routes)) }
    }

    /** An observer that registers while routes are set hears them at once. */
    fun registerRoutesObserver(observer: RoutesObserver) {
        if (routesObservers.add(observer) && navigationRoutes.isNotEmpty()) {
            observer.onRoutesChanged(RoutesUpdatedResult(navigationRoutes))
        }
    }

    fun unregisterRoutesObserver(observer: RoutesObserver) {
        routesObservers.remove(observer)
    }

    fun registerRouteProgressObserver(observer: RouteProgressObserver) {
        routeProgressObservers.add(observer)
    }

    fun unregisterRouteProgressObserver(observer: RouteProgressObserver) {
        routeProgressObservers.remove(observer)
    }

    /**
     * The stub never calls registered location observers, whereas the SDK feeds them device
     * locations during a trip session.
     */
    fun registerLocationObserver(observer: LocationObserver) {
        locationObservers.add(observer)
    }

    fun unregisterLocationObserver(observer: LocationObserver) {
        locationObservers.remove(observer)
    }

    /** Reports the primary route with all of it still ahead. */
    fun startTripSession() {
        tripSessionStarted = true
        // The stub reports progress only here, so routes set after the session starts bring no
        // progress; the SDK reports on each location update.
        val primary = navigationRoutes.firstOrNull() ?: return
        val progress = RouteProgress(
            primary,
            primary.directionsRoute.distance().toFloat(),
            primary.directionsRoute.duration(),
            0f
        )
        routeProgressObservers.forEach { it.onRouteProgressChanged(progress) }
    }

    fun stopTripSession() {
        tripSessionStarted = false
    }

    fun isTripSessionStarted() = tripSessionStarted
}

/** One MapboxNavigation per process. */
object MapboxNavigationProvider {
    private var mapboxNavigation: MapboxNavigation? = null

    fun create(navigationOptions: NavigationOptions) =
        MapboxNavigation(navigationOptions).also { mapboxNavigation = it }

    fun retrieve() = mapboxNavigation!!

    fun isCreated() = mapboxNavigation != null

    fun destroy() {
        mapboxNavigation = null
    }
}
