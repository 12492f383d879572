/*
 * Stand-in for the Mapbox Maps SDK's plugin provider (see com/mapbox/maps/Maps.kt).
 */
package com.mapbox.maps.plugin.delegates

interface MapPluginProviderDelegate {
    fun <T> getPlugin(id: String): T?
}
