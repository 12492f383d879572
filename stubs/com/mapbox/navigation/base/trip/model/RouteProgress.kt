/*
 * Stand-in for the Mapbox Navigation SDK's route progress.
 */
package com.mapbox.navigation.base.trip.model

import com.mapbox.navigation.base.route.NavigationRoute

class RouteProgress(
    val navigationRoute: NavigationRoute,
    val distanceRemaining: Float,
    val durationRemaining: Double,
    val fractionTraveled: Float
)
