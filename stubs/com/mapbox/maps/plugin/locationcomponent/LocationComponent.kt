/*
 * Stand-in for the Mapbox Maps SDK's location puck plugin: only its on/off state.
 */
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate

val MapPluginProviderDelegate.location: LocationComponentPlugin
    get() = getPlugin(Plugin.MAPBOX_LOCATION_COMPONENT_PLUGIN_ID)!!

class LocationComponentPlugin {
    var enabled = false
}
