package gps.maps.navigation.offlinemaps.drivingdirections

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import com.mapbox.navigation.core.MapboxNavigationProvider
import gps.maps.navigation.offlinemaps.drivingdirections.grid.GridHome
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.FinalNavigationActivity
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.PlacesNamesAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import java.io.IOException
import webapi.MapboxWebApiStandIn

/**
 * Opens screens as GridHome does, with the web API stand-in of stubs/ serving them on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScreenTest.DeviceGeocoder::class])
abstract class ScreenTest {
    companion object {
        private val webApi by lazy { MapboxWebApiStandIn.start(0) }
    }

    /** The device's geocoder, whichever instance and thread asks it: null when its backend knows nothing. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        companion object {
            var addresses: List<Address>? = emptyList()
            var offline = false
        }

        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address>? {
            if (offline) throw IOException("Service not Available")
            return addresses?.take(maxResults)
        }
    }

    private val screens = mutableMapOf<Activity, ActivityController<*>>()

    @Before
    fun pointAtWebApiStandIn() {
        System.setProperty("mapbox.api.base_url", webApi.baseUrl())
        // As on a device, Retrofit is to answer on the main thread: it does so where it sees
        // Dalvik when it first starts.
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Retrofit.Builder()
        System.setProperty("java.vm.name", vmName)
        DeviceGeocoder.addresses = emptyList()
        DeviceGeocoder.offline = false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    @After
    fun destroyNavigation() {
        MapboxNavigationProvider.destroy()
    }

    /** Clicks [buttonId] on GridHome and starts the screen it asks for. */
    fun <T : Activity> openFromHome(buttonId: Int): T {
        val home = Robolectric.buildActivity(GridHome::class.java).setup().get()
        home.findViewById<View>(buttonId).performClick()
        return start(shadowOf(home).nextStartedActivity)
    }

    /** Opens the screen from GridHome while the device knows [location]. */
    fun <T : Activity> openFromHome(buttonId: Int, location: Location?): T =
        withDeviceLocation(location) { openFromHome(buttonId) }

    /** Runs [block] while the device knows [location]; as on a device, only an app with the permission reads it. */
    fun <T> withDeviceLocation(location: Location?, block: () -> T): T =
        mockStatic(LocationServices::class.java).use { services ->
            val client = mock(FusedLocationProviderClient::class.java)
            `when`(client.lastLocation).thenAnswer {
                val app = RuntimeEnvironment.getApplication()
                if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Tasks.forResult(location)
                } else {
                    Tasks.forException<Location>(SecurityException("no location permission"))
                }
            }
            services.`when`<FusedLocationProviderClient> {
                LocationServices.getFusedLocationProviderClient(any(Activity::class.java))
            }.thenReturn(client)
            block()
        }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T {
        val screen = Class.forName(intent.component!!.className) as Class<T>
        val controller = Robolectric.buildActivity(screen, intent).setup()
        screens[controller.get()] = controller
        return controller.get()
    }

    /** The user leaves [screen] for good: it stops and is destroyed. */
    fun leave(screen: Activity) {
        screens.getValue(screen).pause().stop().destroy()
    }

    /** Runs the main looper until [condition] holds: web answers arrive on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Types [text] into the field and clicks the suggestion named [name]. */
    fun pick(screen: Activity, fieldId: Int, listId: Int, text: String, name: String) {
        screen.findViewById<AutoCompleteTextView>(fieldId).setText(text)
        val list = screen.findViewById<RecyclerView>(listId)
        fun row() = (list.adapter as PlacesNamesAdapter?)?.latlng?.indexOfFirst { it.placeName == name } ?: -1
        fun shown(): RecyclerView.ViewHolder? {
            val row = row().takeIf { it >= 0 } ?: return null
            return list.findViewHolderForAdapterPosition(row) ?: run { list.scrollToPosition(row); null }
        }
        waitUntil { shown() != null }
        shown()!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the answers to every request sent so far arrive: the route screens ask for four routes at once. */
    fun settle() {
        val end = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > end }
    }

    /** Two characters in the field hide the suggestions and empty them. */
    fun assertShortTextClearsSuggestions(screen: Activity, fieldId: Int, list: RecyclerView) {
        screen.findViewById<AutoCompleteTextView>(fieldId).setText("lo")
        assertEquals(View.GONE, list.visibility)
        assertEquals(0, list.adapter!!.itemCount)
    }

    /**
     * The query typed again lists its suggestions once, not after the earlier ones; on a screen opened
     * while the web API answers with an error status, the search leaves the list as it was.
     */
    fun assertSuggestionsFollowTheLatestAnswer(screen: Activity, fieldId: Int, list: RecyclerView, query: String) {
        val field = screen.findViewById<AutoCompleteTextView>(fieldId)
        field.setText(query)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val count = list.adapter!!.itemCount
        field.setText("$query ")
        settle()
        assertEquals(count, list.adapter!!.itemCount)

        System.setProperty("mapbox.api.base_url", webApi.baseUrl() + "missing/")
        val failing = start<Activity>(screen.intent)
        failing.findViewById<AutoCompleteTextView>(fieldId).setText(query)
        settle()
        assertNull(failing.findViewById<RecyclerView>(list.id).adapter)
    }

    /** [intent] opens the navigation screen from the origin to the destination, latitude first. */
    fun assertOpensNavigation(intent: Intent, vararg coordinates: Double) {
        assertEquals(FinalNavigationActivity::class.java.name, intent.component!!.className)
        listOf("o_latitude", "o_longitude", "d_latitude", "d_longitude").zip(coordinates.toList())
            .forEach { (extra, value) -> assertEquals(extra, value, intent.getDoubleExtra(extra, 0.0), 0.0) }
    }

    fun location(latitude: Double, longitude: Double) = Location("fused").apply {
        this.latitude = latitude
        this.longitude = longitude
    }
}
