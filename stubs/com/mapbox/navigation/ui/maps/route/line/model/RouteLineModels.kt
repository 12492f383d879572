/*
 * Stand-in for the Mapbox Navigation SDK's route line options and values.
 */
package com.mapbox.navigation.ui.maps.route.line.model

import android.content.Context
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.LineString
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.toNavigationRoute

class RouteLineColorResources private constructor(val routeDefaultColor: Int?) {
    class Builder {
        private var routeDefaultColor: Int? = null
        fun routeDefaultColor(color: Int) = apply { routeDefaultColor = color }
        fun build() = RouteLineColorResources(routeDefaultColor)
    }
}

class RouteLineResources private constructor(val routeLineColorResources: RouteLineColorResources?) {
    class Builder {
        private var routeLineColorResources: RouteLineColorResources? = null
        fun routeLineColorResources(resources: RouteLineColorResources) =
            apply { routeLineColorResources = resources }
        fun build() = RouteLineResources(routeLineColorResources)
    }
}

class MapboxRouteLineOptions private constructor(
    val resourceProvider: RouteLineResources?,
    val displayRestrictedRoadSections: Boolean,
    val routeLineBelowLayerId: String?
) {
    class Builder(private val context: Context) {
        private var resources: RouteLineResources? = null
        private var displayRestrictedRoadSections = false
        private var belowLayerId: String? = null

        fun withRouteLineResources(resources: RouteLineResources) = apply { this.resources = resources }
        fun displayRestrictedRoadSections(display: Boolean) = apply { displayRestrictedRoadSections = display }
        fun withRouteLineBelowLayerId(layerId: String) = apply { belowLayerId = layerId }
        fun build() = MapboxRouteLineOptions(resources, displayRestrictedRoadSections, belowLayerId)
    }
}

class RouteLine(val route: DirectionsRoute, val identifier: String?)

class NavigationRouteLine(val route: NavigationRoute, val identifier: String?)

fun List<RouteLine>.toNavigationRouteLines() =
    map { NavigationRouteLine(it.route.toNavigationRoute(), it.identifier) }

/** The primary route's line, in the colour the options give. */
class RouteSetValue(val primaryRouteLine: LineString, val color: Int?)

class RouteLineUpdateValue(val fractionTraveled: Float)

class RouteLineClearValue
