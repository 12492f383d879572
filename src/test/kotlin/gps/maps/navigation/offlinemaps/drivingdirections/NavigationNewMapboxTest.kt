/*
 * Tests the directions screen reached through GridHome's directions button, using ScreenTest's web
 * API and geocoder. The tests cover destination suggestions, a Paris to Lyon route with its
 * distance and duration, the mode buttons, the origin taken from the device location and the
 * hand-off to FinalNavigationActivity. The last test also checks that this screen shows the trip's
 * progress while it is alive and hears nothing more once it has been left.
 */
package gps.maps.navigation.offlinemaps.drivingdirections

import android.graphics.Color
import android.location.Address
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.navigation.ui.maps.route.line.api.PRIMARY_ROUTE_SOURCE_ID
import gps.maps.navigation.offlinemaps.drivingdirections.grid.NavigationNewMapbox
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.FinalNavigationActivity
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NavigationNewMapboxTest : ScreenTest() {
    private fun NavigationNewMapbox.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fixes this screen's suggestion list id, so callers pass only the field, the typed text and
     * the name of the row.
     */
    private fun pick(screen: NavigationNewMapbox, fieldId: Int, text: String, name: String) =
        pick(screen, fieldId, R.id.searchRecyclerView, text, name)

    /**
     * Waiting for 394km shows that the route has arrived, and settle lets the answers for the
     * other modes land, so that later mode clicks read their own routes.
     */
    private fun pickParisToLyon(screen: NavigationNewMapbox) {
        pick(screen, R.id.origin_searchWhereToEditText, "Eiffel", "Eiffel Tower")
        pick(screen, R.id.des_searchWhereToEditText, "Bellecour", "Place Bellecour")
        waitUntil { screen.text(R.id.distance) == "394km" }
        settle()
    }

    @Test
    fun typedPlaceListsSuggestionsAndShortTextHidesThem() {
        val screen: NavigationNewMapbox = openFromHome(R.id.btn_directions)
        val list = screen.findViewById<RecyclerView>(R.id.searchRecyclerView)
        // The query is typed with spaces around it, and three suggestions must still come, led by
        // Big Ben with its full address.
        screen.findViewById<AutoCompleteTextView>(R.id.des_searchWhereToEditText).setText(" london ")
        waitUntil { list.adapter?.itemCount == 3 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Big Ben", row.findViewById<TextView>(R.id.placeName).text)
        assertEquals("Westminster, London SW1A 0AA, United Kingdom", row.findViewById<TextView>(R.id.placeAddress).text)

        assertShortTextClearsSuggestions(screen, R.id.des_searchWhereToEditText, list)
        assertSuggestionsFollowTheLatestAnswer(screen, R.id.des_searchWhereToEditText, list, "london")
    }

    @Test
    fun pickingBothEndsShowsTimeDistanceAndRoute() {
        val screen: NavigationNewMapbox = openFromHome(R.id.btn_directions)
        pick(screen, R.id.origin_searchWhereToEditText, "Eiffel", "Eiffel Tower")
        assertEquals("Please enter the address", ShadowToast.getTextOfLatestToast())
        val map = screen.findViewById<MapView>(R.id.mapView).getMapboxMap()
        assertEquals(48.8584, map.cameraState.center.latitude(), 1e-9)

        pick(screen, R.id.des_searchWhereToEditText, "Bellecour", "Place Bellecour")
        waitUntil { screen.text(R.id.distance) == "394km" }
        settle()
        // The duration is written in hours and minutes, so 592 minutes shows as 9 Hour 52 Mins.
        assertEquals("9 Hour 52 Mins", screen.text(R.id.duration))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_navigation).visibility)
        assertNotNull(map.getStyle()!!.getSourceAs<GeoJsonSource>(PRIMARY_ROUTE_SOURCE_ID)!!.geometry)
    }

    @Test
    fun modeButtonsMarkThemselvesAndShowTheirProfilesRoute() {
        val screen: NavigationNewMapbox = openFromHome(R.id.btn_directions)
        pickParisToLyon(screen)
        val buttons = listOf(R.id.btn_walk, R.id.btn_bike, R.id.btn_car, R.id.btn_traffic)
        // Buttons are paired in order with their expected times. Here the buttons are also the
        // labels whose colour is checked, so the clicked one must turn white and the other three
        // black.
        for ((button, time) in buttons.zip(
            listOf("78 Hour 52 Mins", "26 Hour 17 Mins", "6 Hour 34 Mins", "9 Hour 52 Mins")
        )) {
            screen.findViewById<View>(button).performClick()
            waitUntil { screen.text(R.id.duration) == time }
            for (other in buttons) {
                val colour = if (other == button) Color.WHITE else Color.BLACK
                assertEquals(colour, screen.findViewById<TextView>(other).currentTextColor)
            }
        }
    }

    @Test
    fun modeButtonBeforeBothEndsAsksForThemAndAFailedRouteClosesTheProgressDialog() {
        val screen: NavigationNewMapbox = openFromHome(R.id.btn_directions)
        // When car is clicked before either end is picked, the screen toasts, and the progress
        // dialog must already be closed.
        screen.findViewById<View>(R.id.btn_car).performClick()
        assertEquals("Please enter the address", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.progressDialog!!.isShowing)

        // The car stays selected, so picking both ends shows its route.
        pickParisToLyon(screen)
        // Once the car route is shown, requests go to a local port where they fail. The walk click
        // must close the dialog and leave the car's 6 Hour 34 Mins in place.
        System.setProperty("mapbox.api.base_url", "http://127.0.0.1:1/")
        screen.findViewById<View>(R.id.btn_walk).performClick()
        waitUntil { !screen.progressDialog!!.isShowing }
        assertEquals("6 Hour 34 Mins", screen.text(R.id.duration))
    }

    @Test
    fun currentPlaceFillsTheOriginAndAnUnknownPlaceLeavesItEmpty() {
        // The geocoder address sits near, but not exactly on, the device location of 51.505,
        // -0.075. The camera takes the device location, and the origin field takes the address
        // line.
        DeviceGeocoder.addresses = listOf(Address(Locale.UK).apply {
            latitude = 51.5055
            longitude = -0.0754
            setAddressLine(0, "Tower Bridge Rd, London SE1 2UP, UK")
        })
        val screen: NavigationNewMapbox = openFromHome(R.id.btn_directions, location(51.505, -0.075))
        assertEquals(51.505, screen.findViewById<MapView>(R.id.mapView).getMapboxMap().cameraState.center.latitude(), 1e-9)
        waitUntil { screen.text(R.id.origin_searchWhereToEditText) == "Tower Bridge Rd, London SE1 2UP, UK" }

        // Null addresses make getFromLocation return null, which must leave the origin empty once
        // the dialog has closed.
        DeviceGeocoder.addresses = null
        val unknown: NavigationNewMapbox = openFromHome(R.id.btn_directions, location(51.505, -0.075))
        waitUntil { !unknown.progressDialog!!.isShowing }
        assertEquals("", unknown.text(R.id.origin_searchWhereToEditText))
    }

    @Test
    fun navigationButtonOpensNavigationAndTheTripProgressShowsHereToo() {
        val screen: NavigationNewMapbox = openFromHome(R.id.btn_directions)
        pickParisToLyon(screen)
        screen.findViewById<View>(R.id.btn_navigation).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        // The extras are checked latitude first: the origin is 48.8584, 2.2945 and the destination
        // 45.7578, 4.8320.
        assertOpensNavigation(intent, 48.8584, 2.2945, 45.7578, 4.8320)

        // FinalNavigationActivity uses the process-wide MapboxNavigation, so this screen's
        // tripProgressView must show the same 394 km · 9 hr 52 min.
        start<FinalNavigationActivity>(intent)
        waitUntil { screen.text(R.id.tripProgressView) == "394 km · 9 hr 52 min" }

        // Once the user has left this screen, it hears no more of the trip.
        leave(screen)
        screen.findViewById<TextView>(R.id.tripProgressView).text = ""
        val again: FinalNavigationActivity = start(intent)
        waitUntil { again.findViewById<TextView>(R.id.tripProgressView).text == "394 km · 9 hr 52 min" }
        assertEquals("", screen.text(R.id.tripProgressView))
    }
}
