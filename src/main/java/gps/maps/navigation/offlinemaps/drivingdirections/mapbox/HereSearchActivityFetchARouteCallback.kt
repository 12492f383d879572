package gps.maps.navigation.offlinemaps.drivingdirections.mapbox

import android.widget.Toast

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.navigation.base.route.NavigationRoute
import com.mapbox.navigation.base.route.NavigationRouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin

/**
 * Passes the returned routes to the activity to start navigation for the four listed profiles,
 * when the profile is the selected one. Any other profile leaves the screen unchanged.
 */
class HereSearchActivityFetchARouteCallback(
    private val profile: String,
    private val activity: HereSearchActivity
) : NavigationRouterCallback {
    override fun onRoutesReady(routes: List<NavigationRoute>, routerOrigin: RouterOrigin) {
        if (profile != activity.profile) return
        when (profile) {
            DirectionsCriteria.PROFILE_DRIVING_TRAFFIC -> {
                activity.setRouteAndStartNavigation(routes)
            }
            DirectionsCriteria.PROFILE_WALKING -> {
                activity.setRouteAndStartNavigation(routes)
            }
            DirectionsCriteria.PROFILE_CYCLING -> {
                activity.setRouteAndStartNavigation(routes)
            }
            DirectionsCriteria.PROFILE_DRIVING -> {
                activity.setRouteAndStartNavigation(routes)
            }
            else -> {

            }

        }
    }

    /**
     * Failure and cancellation show the same short toast, so the user cannot tell them apart and
     * no reason is shown. Both close the progress dialog. Those of another profile than the
     * selected one are not shown.
     */
    override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {
        if (profile != activity.profile) return
        activity.progressDialog?.dismiss()
        Toast.makeText(activity.applicationContext, "Fail", Toast.LENGTH_SHORT).show()
    }

    override fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin) {
        if (profile != activity.profile) return
        activity.progressDialog?.dismiss()
        Toast.makeText(activity.applicationContext, "Fail", Toast.LENGTH_SHORT).show()

    }

}
