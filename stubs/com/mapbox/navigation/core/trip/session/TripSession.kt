/*
 * Stand-in for the Mapbox Navigation SDK's trip session observers (see core/MapboxNavigation.kt).
 */
package com.mapbox.navigation.core.trip.session

import android.location.Location
import com.mapbox.navigation.base.trip.model.RouteProgress

class LocationMatcherResult(val enhancedLocation: Location, val keyPoints: List<Location>)

interface LocationObserver {
    fun onNewRawLocation(rawLocation: Location)
    fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult)
}

fun interface RouteProgressObserver {
    fun onRouteProgressChanged(routeProgress: RouteProgress)
}
