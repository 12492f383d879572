/*
 * Tests the route finder reached through GridHome's route-finder button, using the web API and
 * device geocoder that ScreenTest sets up. The tests cover suggestions while typing, time,
 * distance and route for two picked places, and the travel-mode buttons. They also cover the
 * origin filled from the device location, the hand-off to navigation and the back button. Web
 * answers arrive on other threads and take effect only when the main looper runs, so the tests
 * pick through ScreenTest.pick and wait with waitUntil and settle.
 */
package gps.maps.navigation.offlinemaps.drivingdirections

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.navigation.ui.maps.route.line.api.PRIMARY_ROUTE_SOURCE_ID
import gps.maps.navigation.offlinemaps.drivingdirections.grid.GridHome
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.HereSearchActivity
import android.location.Address
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HereSearchActivityTest : ScreenTest() {
    /**
     * Turns the CharSequence from TextView.text into a String, so it compares equal to the String
     * literals in the assertions.
     */
    private fun HereSearchActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Common setup for tests that need a finished route. Waiting for 3km shows that the route
     * answer has arrived, and settle then lets the answers for the other modes land before
     * anything is clicked.
     */
    private fun pickEiffelTowerToLouvre(screen: HereSearchActivity) {
        pick(screen, R.id.origin_searchWhereToEditText, R.id.searchRecyclerView, "Eiffel", "Eiffel Tower")
        pick(screen, R.id.des_searchWhereToEditText, R.id.searchRecyclerView, "Louvre", "Louvre Museum")
        waitUntil { screen.text(R.id.distance) == "3km" }
        settle()
    }

    /**
     * A device geocoder answer with one address line, which the origin field is expected to show
     * word for word.
     */
    private fun westminster() = Address(Locale.UK).apply {
        latitude = 51.5007
        longitude = -0.1246
        setAddressLine(0, "Westminster, London SW1A 0AA, UK")
    }

    @Test
    fun typedPlaceListsSuggestionsAndShortTextHidesThem() {
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        val list = screen.findViewById<RecyclerView>(R.id.searchRecyclerView)
        // Typing in the origin field starts the search, and the web API must answer with exactly
        // one suggestion, whose name and address the row shows.
        screen.findViewById<AutoCompleteTextView>(R.id.origin_searchWhereToEditText).setText("louvre")
        waitUntil { list.adapter?.itemCount == 1 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Louvre Museum", row.findViewById<TextView>(R.id.placeName).text)
        assertEquals("Rue de Rivoli, 75001 Paris, France", row.findViewById<TextView>(R.id.placeAddress).text)
        assertEquals(View.VISIBLE, list.visibility)

        // Two characters must then hide and empty the list, and the query typed again must list
        // its answers only once.
        assertShortTextClearsSuggestions(screen, R.id.origin_searchWhereToEditText, list)
        assertSuggestionsFollowTheLatestAnswer(screen, R.id.origin_searchWhereToEditText, list, "louvre")
    }

    @Test
    fun pickingBothEndsShowsTimeDistanceAndRoute() {
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        pick(screen, R.id.origin_searchWhereToEditText, R.id.searchRecyclerView, "Eiffel", "Eiffel Tower")
        // With only the origin picked, the screen asks for the other end by toast and centres the
        // camera on the picked place, within 1e-9 degrees.
        assertEquals("Please enter the address", ShadowToast.getTextOfLatestToast())
        val map = screen.findViewById<MapView>(R.id.mapView).getMapboxMap()
        assertEquals(48.8584, map.cameraState.center.latitude(), 1e-9)
        assertEquals(2.2945, map.cameraState.center.longitude(), 1e-9)

        pick(screen, R.id.des_searchWhereToEditText, R.id.searchRecyclerView, "Louvre", "Louvre Museum")
        // The route answer arrives on another thread, so the test waits for the distance text and
        // then settles before it reads the duration.
        waitUntil { screen.text(R.id.distance) == "3km" }
        settle()
        assertEquals("5 Mins", screen.text(R.id.duration))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_navigation).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_path).visibility)
        // A non-null geometry in the primary route source shows that the route line was drawn into
        // the map style.
        assertNotNull(map.getStyle()!!.getSourceAs<GeoJsonSource>(PRIMARY_ROUTE_SOURCE_ID)!!.geometry)
    }

    @Test
    fun modeButtonsMarkThemselvesAndShowTheirProfilesRoute() {
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        pickEiffelTowerToLouvre(screen)
        // Each mode button must turn its own label white and the other three black, and must show
        // that mode's time: walk 38, bike 13, car 3 and traffic 5 minutes. Traffic comes last and
        // brings back the 5 Mins shown after picking.
        for ((button, label, minutes) in listOf(
            Triple(R.id.walk, R.id.txtwalk, "38 Mins"),
            Triple(R.id.bike, R.id.txtbike, "13 Mins"),
            Triple(R.id.car, R.id.txtcar, "3 Mins"),
            Triple(R.id.traffic_view, R.id.txttraffic, "5 Mins")
        )) {
            screen.findViewById<View>(button).performClick()
            // The test waits for the expected duration rather than asserting at once, so that
            // mode's route answer has time to arrive.
            waitUntil { screen.text(R.id.duration) == minutes }
            for (other in listOf(R.id.txtwalk, R.id.txtbike, R.id.txtcar, R.id.txttraffic)) {
                val colour = if (other == label) Color.WHITE else Color.BLACK
                assertEquals(colour, screen.findViewById<TextView>(other).currentTextColor)
            }
        }
    }

    @Test
    fun currentPlaceMovesTheCameraAndFillsTheOrigin() {
        // The geocoder answers with Westminster whatever the coordinates, so the origin field must
        // show that address line while the camera sits on the device location of 51.5, -0.12.
        DeviceGeocoder.addresses = listOf(westminster())
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder, location(51.5, -0.12))
        val map = screen.findViewById<MapView>(R.id.mapView).getMapboxMap()
        assertEquals(51.5, map.cameraState.center.latitude(), 1e-9)
        assertEquals(-0.12, map.cameraState.center.longitude(), 1e-9)
        waitUntil { screen.text(R.id.origin_searchWhereToEditText) == "Westminster, London SW1A 0AA, UK" }
    }

    @Test
    fun currentPlaceFillsTheOriginOnceTheUserGrantsLocation() {
        val app = RuntimeEnvironment.getApplication()
        // Location permission is denied before the screen opens, so the screen has to ask for it.
        // Until the grant, lastLocation in withDeviceLocation fails with a SecurityException.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        DeviceGeocoder.addresses = listOf(westminster())
        withDeviceLocation(location(51.5, -0.12)) {
            val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
            val request = shadowOf(screen).lastRequestedPermission
            // The test grants whatever the screen last asked for, then calls
            // onRequestPermissionsResult itself, with every requested permission marked as
            // granted.
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            val granted = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted)
            waitUntil { screen.text(R.id.origin_searchWhereToEditText) == "Westminster, London SW1A 0AA, UK" }
        }
    }

    @Test
    fun currentPlaceWithoutLocationAddressLineOrGeocoderLeavesOriginOrNamesItUnknown() {
        // Four cases: no device location, no addresses (the empty default), an address without a
        // line, and a geocoder that throws. Only the third fills the field, and it fills it with
        // Unknown Place.
        val noLocation: HereSearchActivity = openFromHome(R.id.btn_route_finder, null)
        val noAddress: HereSearchActivity = openFromHome(R.id.btn_route_finder, location(51.5, -0.12))
        // The progress dialog closing marks the end of the lookup, so the empty field can be
        // checked once it has closed.
        waitUntil { !noAddress.progressDialog!!.isShowing }
        DeviceGeocoder.addresses = listOf(Address(Locale.UK).apply {
            latitude = 51.5
            longitude = -0.12
        })
        val noLine: HereSearchActivity = openFromHome(R.id.btn_route_finder, location(51.5, -0.12))
        waitUntil { noLine.text(R.id.origin_searchWhereToEditText) == "Unknown Place" }
        assertEquals("", noLocation.text(R.id.origin_searchWhereToEditText))
        assertEquals("", noAddress.text(R.id.origin_searchWhereToEditText))
        // offline makes getFromLocation throw an IOException, and the origin field must stay empty
        // when that happens.
        DeviceGeocoder.offline = true
        val offline: HereSearchActivity = openFromHome(R.id.btn_route_finder, location(51.5, -0.12))
        waitUntil { !offline.progressDialog!!.isShowing }
        assertEquals("", offline.text(R.id.origin_searchWhereToEditText))
    }

    @Test
    fun navigationButtonOpensNavigationBetweenThePickedPlaces() {
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        pickEiffelTowerToLouvre(screen)
        screen.findViewById<View>(R.id.btn_navigation).performClick()
        // The extras are compared latitude first: the origin is 48.8584, 2.2945 and the
        // destination 48.8606, 2.3376. The camera stays on the origin, and the route finder
        // finishes after handing off.
        assertOpensNavigation(shadowOf(screen).nextStartedActivity, 48.8584, 2.2945, 48.8606, 2.3376)
        val camera = screen.findViewById<MapView>(R.id.mapView).getMapboxMap().cameraState.center
        assertEquals(48.8584, camera.latitude(), 1e-9)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun navigationButtonWithAnEmptyFieldAsksForBothEnds() {
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        pickEiffelTowerToLouvre(screen)
        // Once a route has been shown, clearing the destination must still block navigation: the
        // screen toasts and starts nothing, so nextStartedActivity is null.
        screen.findViewById<AutoCompleteTextView>(R.id.des_searchWhereToEditText).setText("")
        screen.findViewById<View>(R.id.btn_navigation).performClick()
        assertEquals("Please enter origin or destination", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun failedRouteRequestToastsAndClosesTheProgressDialog() {
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        pickEiffelTowerToLouvre(screen)
        // Later requests go to a local port where the connection fails. The walk click must then
        // toast Fail and close the progress dialog.
        System.setProperty("mapbox.api.base_url", "http://127.0.0.1:1/")
        screen.findViewById<View>(R.id.walk).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Fail" }
        assertFalse(screen.progressDialog!!.isShowing)
    }

    @Test
    fun backOpensHome() {
        val screen: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        // Back must start GridHome and finish the route finder.
        screen.onBackPressed()
        assertEquals(GridHome::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
