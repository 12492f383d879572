/*
 * Stand-in for the Mapbox Navigation SDK's routes observer (see core/MapboxNavigation.kt).
 */
package com.mapbox.navigation.core.directions.session

import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.toDirectionsRoutes

class RoutesUpdatedResult(val navigationRoutes: List<NavigationRoute>) {
    val routes get() = navigationRoutes.toDirectionsRoutes()
}

fun interface RoutesObserver {
    fun onRoutesChanged(result: RoutesUpdatedResult)
}
