/*
 * Stand-in for the Mapbox Maps SDK's style source lookup (see com/mapbox/maps/Maps.kt).
 */
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

inline fun <reified T> Style.getSourceAs(sourceId: String): T? = sources[sourceId] as? T
