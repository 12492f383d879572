/*
 * Stand-in for the Mapbox Navigation SDK's route line: the API turns routes into a line at once,
 * and the view puts that line into the style as a GeoJSON source (the stand-in map draws none).
 */
package com.mapbox.navigation.ui.maps.route.line.api

import com.mapbox.core.constants.Constants.PRECISION_6
import com.mapbox.geojson.LineString
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineOptions
import com.mapbox.navigation.ui.maps.route.line.model.NavigationRouteLine
import com.mapbox.navigation.ui.maps.route.line.model.RouteLine
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineClearValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineUpdateValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteSetValue
import com.mapbox.navigation.ui.maps.route.line.model.toNavigationRouteLines

const val PRIMARY_ROUTE_SOURCE_ID = "mapbox-navigation-route-source"

class MapboxRouteLineApi(options: MapboxRouteLineOptions) {
    fun setNavigationRoutes(routes: List<NavigationRoute>, consumer: (RouteSetValue) -> Unit) =
        setNavigationRouteLines(routes.map { NavigationRouteLine(it, null) }, consumer)

    fun setRoutes(routeLines: List<RouteLine>, consumer: (RouteSetValue) -> Unit) =
        setNavigationRouteLines(routeLines.toNavigationRouteLines(), consumer)

    /** The first route is the primary one; the routes' geometry is polyline6. */
    fun setNavigationRouteLines(routeLines: List<NavigationRouteLine>, consumer: (RouteSetValue) -> Unit) {
        val primary = routeLines.first().route.directionsRoute
        consumer(RouteSetValue(LineString.fromPolyline(primary.geometry()!!, PRECISION_6)))
    }

    fun updateWithRouteProgress(routeProgress: RouteProgress, consumer: (RouteLineUpdateValue) -> Unit) =
        consumer(RouteLineUpdateValue(routeProgress.fractionTraveled))

    fun clearRouteLine(consumer: (RouteLineClearValue) -> Unit) = consumer(RouteLineClearValue())

    /** Nothing is pending: every call above answers at once. */
    fun cancel() {}
}

class MapboxRouteLineView(options: MapboxRouteLineOptions) {
    fun renderRouteDrawData(style: Style, value: RouteSetValue) {
        style.sources[PRIMARY_ROUTE_SOURCE_ID] =
            GeoJsonSource(PRIMARY_ROUTE_SOURCE_ID).geometry(value.primaryRouteLine)
    }

    /** The travelled part is not drawn apart: the stand-in map draws nothing. */
    fun renderRouteLineUpdate(style: Style, value: RouteLineUpdateValue) {}

    fun renderClearRouteLineValue(style: Style, value: RouteLineClearValue) {
        style.sources.remove(PRIMARY_ROUTE_SOURCE_ID)
    }

    fun cancel() {}
}
