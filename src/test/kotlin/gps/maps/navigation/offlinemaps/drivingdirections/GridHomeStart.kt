package gps.maps.navigation.offlinemaps.drivingdirections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import gps.maps.navigation.offlinemaps.drivingdirections.grid.GridHome
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start command (see README): opens the launcher screen, GridHome, under Robolectric with the
 * web API stand-in running, and prints what the screen shows. Not part of the test run.
 */
class GridHomeStart : ScreenTest() {
    @Test
    fun start() {
        val home = Robolectric.buildActivity(GridHome::class.java).setup().get()
        println("${home.title}\n${shown(home.window.decorView)}")
    }

    private fun shown(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> "[${view.javaClass.simpleName}] ${view.text}\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { shown(view.getChildAt(it)) }
        else -> ""
    }
}
