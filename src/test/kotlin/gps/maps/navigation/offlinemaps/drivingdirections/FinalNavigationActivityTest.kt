/*
 * Drives the whole flow from the home screen to navigation, against the web API that ScreenTest
 * serves on 127.0.0.1. The test picks Big Ben and Tower Bridge in the route finder and starts the
 * intent the navigation button sends. It then checks the trip progress, the drawn route line, the
 * trip session and the stop button.
 */
package gps.maps.navigation.offlinemaps.drivingdirections

import android.view.View
import android.widget.TextView
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.navigation.core.MapboxNavigationProvider
import com.mapbox.navigation.ui.maps.route.line.api.PRIMARY_ROUTE_SOURCE_ID
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.FinalNavigationActivity
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.HereSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FinalNavigationActivityTest : ScreenTest() {
    @Test
    fun navigatesThePickedRouteUntilStopped() {
        val finder: HereSearchActivity = openFromHome(R.id.btn_route_finder)
        pick(finder, R.id.origin_searchWhereToEditText, R.id.searchRecyclerView, "Big Ben", "Big Ben")
        pick(finder, R.id.des_searchWhereToEditText, R.id.searchRecyclerView, "Tower Bridge", "Tower Bridge")
        waitUntil { finder.findViewById<View>(R.id.btn_navigation).visibility == View.VISIBLE }
        finder.findViewById<View>(R.id.btn_navigation).performClick()

        val navigation: FinalNavigationActivity = start(shadowOf(finder).nextStartedActivity)
        val progress = navigation.findViewById<TextView>(R.id.tripProgressView)
        // Progress text appears only after the route answer and a progress update, so the main
        // looper is run until the text is non-empty.
        waitUntil { progress.text.isNotEmpty() }
        assertEquals("3.4 km · 5 min", progress.text)
        val line = navigation.findViewById<MapView>(R.id.mapView).getMapboxMap().getStyle()!!
            .getSourceAs<GeoJsonSource>(PRIMARY_ROUTE_SOURCE_ID)!!.geometry!!.toJson()
        // GeoJSON puts longitude first, so each end appears in the geometry as a longitude,
        // latitude pair, such as -0.1246 then 51.5007.
        assertTrue(line, line.contains("[-0.1246,51.5007]") && line.contains("[-0.0754,51.5055]"))
        assertTrue(MapboxNavigationProvider.retrieve().isTripSessionStarted())

        // Stopping must end the session on the shared provider instance and finish the activity.
        navigation.findViewById<View>(R.id.stop).performClick()
        assertFalse(MapboxNavigationProvider.retrieve().isTripSessionStarted())
        assertTrue(navigation.isFinishing)
    }
}
