/*
 * Stand-in for the Mapbox Navigation SDK's route types and router callbacks.
 */
package com.mapbox.navigation.base.route

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions

class NavigationRoute(val directionsRoute: DirectionsRoute)

fun List<NavigationRoute>.toDirectionsRoutes() = map { it.directionsRoute }

fun DirectionsRoute.toNavigationRoute() = NavigationRoute(this)

class RouterFailure(val message: String, val throwable: Throwable?)

/**
 * The stub has only Offboard, whereas the SDK also has Onboard and Custom origins.
 */
sealed class RouterOrigin {
    object Offboard : RouterOrigin()
}

interface RouterCallback {
    fun onRoutesReady(routes: List<DirectionsRoute>, routerOrigin: RouterOrigin)
    fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions)
    fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin)
}

interface NavigationRouterCallback {
    fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: RouterOrigin)
    fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions)
    fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin)
}
