/*
 * Stand-in for the Mapbox Navigation SDK's route line options and values.
 */
package com.mapbox.navigation.ui.maps.route.line.model

import android.content.Context
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.LineString
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.toNavigationRoute

/** Colours and layers are taken and dropped: the stand-in map draws nothing. */
class RouteLineColorResources {
    class Builder {
        fun routeDefaultColor(color: Int) = this
        fun build() = RouteLineColorResources()
    }
}

class RouteLineResources {
    class Builder {
        fun routeLineColorResources(resources: RouteLineColorResources) = this
        fun build() = RouteLineResources()
    }
}

class MapboxRouteLineOptions {
    class Builder(context: Context) {
        fun withRouteLineResources(resources: RouteLineResources) = this
        fun displayRestrictedRoadSections(display: Boolean) = this
        fun withRouteLineBelowLayerId(layerId: String) = this
        /**
         * build() returns options holding no settings, so restricted road sections and the
         * below-layer id, which the SDK's builder keeps, have no effect here.
         */
        fun build() = MapboxRouteLineOptions()
    }
}

class RouteLine(val route: DirectionsRoute, val identifier: String?)

class NavigationRouteLine(val route: NavigationRoute, val identifier: String?)

fun List<RouteLine>.toNavigationRouteLines() =
    map { NavigationRouteLine(it.route.toNavigationRoute(), it.identifier) }

/** The primary route's line. */
class RouteSetValue(val primaryRouteLine: LineString)

class RouteLineUpdateValue(val fractionTraveled: Float)

class RouteLineClearValue
