/*
 * Robolectric tests of the traffic screen, each opened through openFromHome with the traffic
 * button's id. The first checks the toolbar, the map's style, plugins and camera, and the ad
 * banner, including the analytics event logged for each paid ad. The second picks two places in a
 * row and checks the marker and the suggestion list after each pick. The third checks that both
 * the toolbar's up button and back start GridHome.
 */
package gps.maps.navigation.offlinemaps.drivingdirections

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.ResponseInfo
import com.google.firebase.analytics.FirebaseAnalytics
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar
import gps.maps.navigation.offlinemaps.drivingdirections.grid.GridHome
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.TrafficActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.ArgumentCaptor
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.times
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.Shadows.shadowOf

class TrafficActivityTest : ScreenTest() {
    @Test
    fun opensTrafficMapOnTheDeviceWithToolbarAndPaidBanner() {
        val analytics = mock(FirebaseAnalytics::class.java)
        // FirebaseAnalytics.getInstance returns the mock only inside this use block. The screen
        // must therefore fetch its analytics instance while it opens, or the verify calls further
        // down would not see its events.
        val screen: TrafficActivity = mockStatic(FirebaseAnalytics::class.java).use { firebase ->
            firebase.`when`<FirebaseAnalytics> { FirebaseAnalytics.getInstance(any()) }.thenReturn(analytics)
            openFromHome(R.id.btn_traffic, location(40.758, -73.9855))
        }
        assertEquals("Traffic Updates", screen.findViewById<Toolbar>(R.id.toolbar).title)
        // Masks the action bar's display options to check that the up arrow is switched on.
        assertTrue(screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        val mapView = screen.findViewById<MapView>(R.id.mapView)
        assertEquals("mapbox://styles/mapbox/traffic-day-v2", mapView.getMapboxMap().getStyle()!!.styleURI)
        assertTrue(mapView.location.enabled)
        assertFalse(mapView.scalebar.enabled)
        // The camera must sit on the coordinates given to openFromHome, within 1e-9 degrees.
        assertEquals(40.758, mapView.getMapboxMap().cameraState.center.latitude(), 1e-9)
        assertEquals(-73.9855, mapView.getMapboxMap().cameraState.center.longitude(), 1e-9)

        val banner = screen.findViewById<FrameLayout>(R.id.adaptive_banner).getChildAt(0) as AdView
        assertEquals(screen.resources.configuration.screenWidthDp, banner.adSize!!.width)
        // serveTestAd throws unless the banner's loadAd has already run, so this step also proves
        // that the screen requested an ad. It then fires the paid listener with 2500 micros in
        // USD.
        banner.serveTestAd(ResponseInfo("com.example.AdapterClass"), AdValue(1, "USD", 2500))
        val event = ArgumentCaptor.forClass(Bundle::class.java)
        verify(analytics).logEvent(eq("paid_ad_impression"), event.capture())
        assertEquals(2500L, event.value.getLong("valuemicros"))
        assertEquals("USD", event.value.getString("currency"))
        assertEquals("com.example.AdapterClass", event.value.getString("network"))
        // An ad with no adapter class name must still be logged, and it leaves network unset in
        // the bundle.
        banner.serveTestAd(ResponseInfo(null), AdValue(1, "USD", 1200))
        // times(2) counts both events, and the captor's value holds the latest bundle.
        verify(analytics, times(2)).logEvent(eq("paid_ad_impression"), event.capture())
        assertNull(event.value.getString("network"))
    }

    @Test
    fun pickedPlaceGetsTheOnlyRedMarkerAndShortTextClearsTheList() {
        val screen: TrafficActivity = openFromHome(R.id.btn_traffic)
        val mapView = screen.findViewById<MapView>(R.id.mapView)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Picking the second place must replace the first marker, not add a second one.
        for ((query, latitude, longitude) in listOf(
            Triple("Tokyo Tower", 35.6586, 139.7454),
            Triple("Tokyo Station", 35.6812, 139.7671)
        )) {
            pick(screen, R.id.searchWhereToEditText, R.id.recyclerView, query, query)
            // Flattening every manager catches a marker left in an older manager as well as a
            // second marker in the same manager.
            val markers = mapView.annotations.managers.flatMap { it.annotations }
            assertEquals(1, markers.size)
            assertEquals(latitude, markers[0].point.latitude(), 1e-9)
            assertEquals(longitude, markers[0].point.longitude(), 1e-9)
            assertNotNull(markers[0].iconImage)
            assertEquals(latitude, mapView.getMapboxMap().cameraState.center.latitude(), 1e-9)
            assertEquals(View.GONE, list.visibility)
        }
        assertShortTextClearsSuggestions(screen, R.id.searchWhereToEditText, list)
        assertSuggestionsFollowTheLatestAnswer(screen, R.id.searchWhereToEditText, list, "Tokyo")
    }

    @Test
    fun backAndTheToolbarsHomeOpenGridHome() {
        val screen: TrafficActivity = openFromHome(R.id.btn_traffic)
        shadowOf(screen).clickMenuItem(android.R.id.home)
        assertEquals(GridHome::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.onBackPressed()
        // nextStartedActivity removes the intent it returns, so this check sees only the start
        // caused by back.
        assertEquals(GridHome::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
