/*
 * Stand-in for the Mapbox Maps SDK's scale bar plugin: only its on/off state.
 */
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

val MapPluginProviderDelegate.scalebar: ScaleBarPlugin
    get() = getPlugin(Plugin.MAPBOX_SCALEBAR_PLUGIN_ID)!!

class ScaleBarPlugin {
    var enabled = true
}
