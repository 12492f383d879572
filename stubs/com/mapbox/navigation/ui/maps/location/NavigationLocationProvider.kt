/*
 * Stand-in for the Mapbox Navigation SDK's puck location provider: keeps the last position.
 */
package com.mapbox.navigation.ui.maps.location

import android.location.Location

class NavigationLocationProvider {
    var lastLocation: Location? = null
        private set

    fun changePosition(location: Location, keyPoints: List<Location> = emptyList()) {
        lastLocation = location
    }
}
