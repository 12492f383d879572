package gps.maps.navigation.offlinemaps.drivingdirections.grid

import android.location.Address
import android.location.Geocoder

import java.util.Locale

class NavigationNewMapboxFindAddress(
    private val mapbox: NavigationNewMapbox,
    private val latitude: Double,
    private val longitude: Double
) {
    fun run() {
        val geocoder = Geocoder(mapbox, Locale.getDefault())
        // Blocking lookup for at most one address. A null result makes the non-null cast throw.
        mapbox.addresses = geocoder.getFromLocation(latitude, longitude, 1) as List<Address>
    }

}
