/*
 * Stand-in for the Mapbox Navigation SDK's navigation camera: overview moves the camera to the
 * centre of the route the viewport data source holds.
 */
package com.mapbox.navigation.ui.maps.camera

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource

class NavigationCamera(
    mapboxMap: MapboxMap,
    private val cameraPlugin: CameraAnimationsPlugin,
    private val viewportDataSource: MapboxNavigationViewportDataSource
) {
    fun requestNavigationCameraToOverview() {
        viewportDataSource.overviewCenter?.let {
            cameraPlugin.easeTo(CameraOptions.Builder().center(it).build())
        }
    }
}
