/*
 * Stand-in for the Mapbox Navigation SDK's trip progress API.
 */
package com.mapbox.navigation.ui.tripprogress.api

import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateFormatter
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateValue

class MapboxTripProgressApi(private val formatter: TripProgressUpdateFormatter) {
    /**
     * Carries only remaining distance and time, unlike the SDK.
     */
    fun getTripProgress(routeProgress: RouteProgress) = TripProgressUpdateValue(
        routeProgress.distanceRemaining.toDouble(),
        routeProgress.durationRemaining,
        formatter
    )
}
