/*
 * Stand-in for the Mapbox Maps SDK's annotation plugin: it keeps the annotation managers of a map.
 */
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

val MapPluginProviderDelegate.annotations: AnnotationPlugin
    get() = getPlugin(Plugin.MAPBOX_ANNOTATION_PLUGIN_ID)!!

class AnnotationPlugin {
    val managers = mutableListOf<PointAnnotationManager>()

    /** Removes every manager and so every annotation on the map. */
    fun cleanup() {
        managers.clear()
    }
}
