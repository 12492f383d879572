/*
 * Stand-in for the Mapbox Maps SDK's point annotations: markers kept as state, not drawn.
 */
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

/**
 * Ignores mapView and only lists the manager; the SDK's manager adds its own layer and source to
 * the map style.
 */
fun AnnotationPlugin.createPointAnnotationManager(mapView: MapView) =
    PointAnnotationManager().also { managers.add(it) }

class PointAnnotationManager {
    val annotations = mutableListOf<PointAnnotation>()

    fun create(option: PointAnnotationOptions) =
        PointAnnotation(option.point!!, option.iconImage).also { annotations.add(it) }
}

class PointAnnotation(val point: Point, val iconImage: Bitmap?)

class PointAnnotationOptions {
    var point: Point? = null
        private set
    var iconImage: Bitmap? = null
        private set

    fun withPoint(point: Point) = apply { this.point = point }
    fun withIconImage(iconImage: Bitmap) = apply { this.iconImage = iconImage }
}
