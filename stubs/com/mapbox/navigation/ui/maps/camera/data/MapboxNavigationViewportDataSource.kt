/*
 * Stand-in for the Mapbox Navigation SDK's viewport data source: evaluate() finds the centre of
 * the route's bounding box, or the last location when no route is held.
 */
package com.mapbox.navigation.ui.maps.camera.data

import android.location.Location
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.core.constants.Constants.PRECISION_6
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.trip.model.RouteProgress

class MapboxNavigationViewportDataSource(mapboxMap: MapboxMap) {
    private var route: DirectionsRoute? = null
    private var location: Location? = null

    var overviewCenter: Point? = null
        private set

    fun onRouteChanged(route: DirectionsRoute) {
        this.route = route
    }

    fun onRouteChanged(route: NavigationRoute) = onRouteChanged(route.directionsRoute)

    fun onRouteProgressChanged(routeProgress: RouteProgress) = onRouteChanged(routeProgress.navigationRoute)

    fun onLocationChanged(location: Location) {
        this.location = location
    }

    fun clearRouteData() {
        route = null
    }

    /**
     * Only a centre is worked out here; the SDK's evaluate builds full camera options (zoom,
     * bearing, pitch, padding) for both the following and the overview frame.
     */
    fun evaluate() {
        val points = route?.geometry()?.let { LineString.fromPolyline(it, PRECISION_6).coordinates() }
        overviewCenter = if (points.isNullOrEmpty()) {
            location?.let { Point.fromLngLat(it.longitude, it.latitude) }
        } else {
            Point.fromLngLat(
                (points.minOf { it.longitude() } + points.maxOf { it.longitude() }) / 2,
                (points.minOf { it.latitude() } + points.maxOf { it.latitude() }) / 2
            )
        }
    }
}
