package gps.maps.navigation.offlinemaps.drivingdirections.grid

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.navigation.base.route.RouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin

/**
 * Passes the Directions result of the selected profile to the map screen. All four listed profiles
 * take the same path.
 */
class NavigationNewMapboxFetchARouteCallback(
    private val profile: String,
    private val activity: NavigationNewMapbox
) : RouterCallback {
    override fun onRoutesReady(routes: List<DirectionsRoute>, routerOrigin: RouterOrigin) {
        if (profile != activity.profile) return
        // Any other profile drops the routes silently, so a new profile must be added here before
        // it can start navigation.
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
     * Failures and cancellations of the selected profile only close the progress dialog, so
     * navigation never starts.
     */
    override fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions) {
        if (profile == activity.profile) activity.progressDialog?.dismiss()
    }

    override fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin) {
        if (profile == activity.profile) activity.progressDialog?.dismiss()
    }

}
