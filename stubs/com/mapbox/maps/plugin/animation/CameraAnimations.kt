/*
 * Stand-in for the Mapbox Maps SDK's camera plugin: a move ends at its target at once.
 */
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

val MapPluginProviderDelegate.camera: CameraAnimationsPlugin
    get() = getPlugin(Plugin.MAPBOX_CAMERA_PLUGIN_ID)!!

class CameraAnimationsPlugin(private val mapboxMap: MapboxMap) {
    private val lifecycleListeners = mutableListOf<CameraAnimationsLifecycleListener>()

    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
        mapboxMap.setCamera(cameraOptions)
    }

    /** Kept for gestures, which the stand-in has none of. */
    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.add(listener)
    }
}

interface CameraAnimationsLifecycleListener

class MapAnimationOptions private constructor(val duration: Long?) {
    class Builder {
        private var duration: Long? = null
        fun duration(duration: Long) = apply { this.duration = duration }
        fun build() = MapAnimationOptions(duration)
    }
}
