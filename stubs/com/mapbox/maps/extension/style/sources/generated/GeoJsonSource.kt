/*
 * Stand-in for the Mapbox Maps SDK's GeoJSON source: it holds its geometry.
 */
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Geometry

class GeoJsonSource(sourceId: String) {
    var geometry: Geometry? = null
        private set

    fun geometry(value: Geometry) = apply { geometry = value }
}
