/*
 * Checks how GridHome is wired: each button, clicked in turn on a single home instance, must start
 * exactly the activity paired with it.
 */
package gps.maps.navigation.offlinemaps.drivingdirections

import android.view.View
import gps.maps.navigation.offlinemaps.drivingdirections.grid.GridHome
import gps.maps.navigation.offlinemaps.drivingdirections.grid.NavigationNewMapbox
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.HereSearchActivity
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.TrafficActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GridHomeTest : ScreenTest() {
    @Test
    fun buttonsOpenRouteFinderDirectionsAndTraffic() {
        val home = Robolectric.buildActivity(GridHome::class.java).setup().get()
        for ((button, screen) in listOf(
            R.id.btn_route_finder to HereSearchActivity::class.java,
            R.id.btn_directions to NavigationNewMapbox::class.java,
            R.id.btn_traffic to TrafficActivity::class.java
        )) {
            home.findViewById<View>(button).performClick()
            // nextStartedActivity takes the intent off Robolectric's queue of started activities,
            // so each pass of the loop reads the intent that its own click started.
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }
}
