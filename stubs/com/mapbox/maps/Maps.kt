/*
 * Stand-in for the Mapbox Maps SDK (a map renderer, not served by any registry): the map view and
 * map keep camera, style and plugin state so the screens can run; nothing is drawn.
 */
package com.mapbox.maps

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    MapPluginProviderDelegate {
    private val mapboxMap = MapboxMap()
    private val plugins = mapOf(
        Plugin.MAPBOX_CAMERA_PLUGIN_ID to CameraAnimationsPlugin(mapboxMap),
        Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID to LocationComponentPlugin(),
        Plugin.MAPBOX_SCALEBAR_PLUGIN_ID to ScaleBarPlugin(),
        Plugin.MAPBOX_ANNOTATION_PLUGIN_ID to AnnotationPlugin()
    )

    fun getMapboxMap() = mapboxMap

    @Suppress("UNCHECKED_CAST")
    override fun <T> getPlugin(id: String): T? = plugins[id] as T?
}

class MapboxMap {
    private var style: Style? = null

    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, EdgeInsets(0.0, 0.0, 0.0, 0.0))
        private set

    /** Loads at once: the stand-in has no tiles to fetch. */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded) {
        // Here the style loads synchronously and the callback runs inside this call, whereas the
        // Mapbox SDK loads the style asynchronously.
        style = Style(styleUri).also { onStyleLoaded.onStyleLoaded(it) }
    }

    fun getStyle(): Style? = style

    /**
     * If no style has been loaded yet, this stub drops the callback, whereas the Mapbox SDK calls
     * it once the style finishes loading.
     */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) }
    }

    fun setCamera(options: CameraOptions) {
        cameraState = CameraState(
            options.center ?: cameraState.center,
            options.zoom ?: cameraState.zoom,
            options.padding ?: cameraState.padding
        )
    }
}

class Style(val styleURI: String) {
    /** Sources by id, as the route line view puts them. */
    val sources = mutableMapOf<String, Any>()

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}

data class CameraState(val center: Point, val zoom: Double, val padding: EdgeInsets)

data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

class CameraOptions private constructor(
    val center: Point?,
    val zoom: Double?,
    val padding: EdgeInsets?
) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var padding: EdgeInsets? = null

        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun build() = CameraOptions(center, zoom, padding)
    }
}
