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
    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
        mapboxMap.setCamera(cameraOptions)
    }

    /** Nothing to hear: the stand-in map has no gestures or animations. */
    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {}
}

interface CameraAnimationsLifecycleListener

class MapAnimationOptions private constructor(val duration: Long?) {
    class Builder {
        private var duration: Long? = null
        fun duration(duration: Long) = apply { this.duration = duration }
        fun build() = MapAnimationOptions(duration)
    }
}
