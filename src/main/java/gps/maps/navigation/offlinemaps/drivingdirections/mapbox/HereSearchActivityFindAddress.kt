package gps.maps.navigation.offlinemaps.drivingdirections.mapbox

import android.location.Address
import android.location.Geocoder

import java.util.Locale

class HereSearchActivityFindAddress(
    private val activity: HereSearchActivity,
    private val latitude: Double,
    private val longitude: Double
) {
    fun run() {
        val geocoder = Geocoder(activity, Locale.getDefault())
        // Blocking lookup for at most one address. A null result makes the non-null cast throw.
        activity.addresses = geocoder.getFromLocation(latitude, longitude, 1) as List<Address>
    }

}
