package gps.maps.navigation.offlinemaps.drivingdirections.grid

import android.location.Geocoder

import java.io.IOException
import java.util.Locale

class NavigationNewMapboxFindAddress(
    private val activity: NavigationNewMapbox,
    private val latitude: Double,
    private val longitude: Double
) {
    fun run() {
        val geocoder = Geocoder(activity, Locale.getDefault())
        // Blocking lookup for at most one address. No result, or no geocoder backend, gives an
        // empty list.
        activity.addresses = try {
            geocoder.getFromLocation(latitude, longitude, 1) ?: ArrayList()
        } catch (e: IOException) {
            ArrayList()
        }
    }

}
