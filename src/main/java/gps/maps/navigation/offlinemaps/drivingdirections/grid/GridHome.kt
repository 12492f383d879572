/*
 * Launcher screen whose three buttons each start another activity. onCreate must inflate the
 * layout before wiring the buttons, because open looks each button up in that layout.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.grid

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import gps.maps.navigation.offlinemaps.drivingdirections.R
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.HereSearchActivity
import gps.maps.navigation.offlinemaps.drivingdirections.mapbox.TrafficActivity

/**
 * The home screen: opens the route finder, the directions screen and the traffic map.
 */
class GridHome : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_home)
        open(R.id.btn_route_finder, HereSearchActivity::class.java)
        open(R.id.btn_directions, NavigationNewMapbox::class.java)
        open(R.id.btn_traffic, TrafficActivity::class.java)
    }

    /**
     * Takes the activity class rather than an Intent, so every click builds a fresh explicit
     * Intent from this activity and sends it to startActivity.
     */
    private fun open(buttonId: Int, screen: Class<*>) {
        findViewById<View>(buttonId).setOnClickListener {
            startActivity(Intent(this, screen))
        }
    }
}
