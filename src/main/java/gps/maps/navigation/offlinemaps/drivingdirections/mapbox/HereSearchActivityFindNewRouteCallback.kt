/*
 * Turns a map-matching response into a route for the driving, cycling or walking profile and shows
 * its time and distance on the activity. Each profile stores its route and label texts in its own
 * activity fields, but the fields totalMinutes, minutes and hours, and the two labels, are shared.
 * The profile is not checked against the selected one, so whichever response arrives last sets the
 * labels. Unsuccessful responses, other profiles and transport failures change nothing.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.mapbox

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.matching.v5.models.MapMatchingResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HereSearchActivityFindNewRouteCallback(
    private val profile: String,
    private val activity: HereSearchActivity
) : Callback<MapMatchingResponse> {
    override fun onResponse(
        call: Call<MapMatchingResponse>,
        response: Response<MapMatchingResponse>
    ) {
        // An error status such as 4xx or 5xx skips every update, so the labels keep their earlier
        // text.
        if (response.isSuccessful) {

            when
            (profile) {
                DirectionsCriteria.PROFILE_DRIVING -> {
                    // Only the first matching is used; a missing body or matchings list throws
                    // here.
                    activity.drivingRoute = response.body()!!.matchings()!![0].toDirectionRoute()
                    // Driving is the only profile that draws a route line.
                    activity.showRouteLine()
                    // Duration is in seconds, rounded to whole minutes. For example, 4500 s gives
                    // 75 min, split into 15 minutes and 1.25 hours, shown as "1 Hour 15 Mins".
                    activity.totalMinutes = Math.round(activity.drivingRoute!!.duration() / 60).toDouble()
                    activity.minutes = (activity.totalMinutes % 60)
                    activity.hours = (activity.totalMinutes / 60)
                    // Exactly 60 minutes takes this branch and shows "1 Hour 0 Mins".
                    if (activity.totalMinutes >= 60) {
                        activity.c_mints =
                            activity.hours.toInt().toString() + " Hour " + Math.round(activity.minutes).toString() + " Mins"
                        activity.tv_mints.text = activity.c_mints
                    } else {
                        activity.c_mints =
                            Math.round(activity.totalMinutes).toString() + " Mins"
                        activity.tv_mints.text = activity.c_mints
                    }
                    // Metres to whole kilometres, rounded: 12600 m gives "13 Km" and anything
                    // under 500 m gives "0 Km".
                    activity.c_distance =
                        Math.round(activity.drivingRoute!!.distance() / 1000).toString() + " Km"
                    activity.tv_distance.text = activity.c_distance
                }
                DirectionsCriteria.PROFILE_CYCLING -> {
                    // Cycling stores its route and texts in its own fields but draws no route
                    // line.
                    activity.cyclingRoute = response.body()!!.matchings()!![0].toDirectionRoute()
                    // Math.round returns a whole number, so the minutes and hours below come from
                    // a whole-minute total; 1790 s gives 30 min and "30 Mins".
                    activity.totalMinutes = Math.round(activity.cyclingRoute!!.duration() / 60).toDouble()
                    activity.minutes = (activity.totalMinutes % 60)
                    activity.hours = (activity.totalMinutes / 60)
                    if (activity.totalMinutes >= 60) {
                        activity.b_mints =
                            activity.hours.toInt().toString() + " Hour " + Math.round(activity.minutes).toString() + " Mins"
                        activity.tv_mints.text = activity.b_mints
                    } else {
                        activity.b_mints =
                            Math.round(activity.totalMinutes).toString() + " Mins"
                        activity.tv_mints.text = activity.b_mints
                    }
                    activity.b_distance =
                        Math.round(activity.cyclingRoute!!.distance() / 1000).toString() + " Km"
                    activity.tv_distance.text = activity.b_distance
                }
                DirectionsCriteria.PROFILE_WALKING -> {
                    // Walking follows the same steps as cycling, with its own fields.
                    activity.walkingRoute = response.body()!!.matchings()!![0].toDirectionRoute()
                    activity.totalMinutes = Math.round(activity.walkingRoute!!.duration() / 60).toDouble()
                    activity.minutes = (activity.totalMinutes % 60)
                    activity.hours = (activity.totalMinutes / 60)
                    if (activity.totalMinutes >= 60) {
                        activity.w_mints =
                            activity.hours.toInt().toString() + " Hour " + Math.round(activity.minutes).toString() + " Mins"
                        activity.tv_mints.text = activity.w_mints
                    } else {
                        activity.w_mints =
                            Math.round(activity.totalMinutes).toString() + " Mins"
                        activity.tv_mints.text = activity.w_mints
                    }
                    activity.w_distance =
                        Math.round(activity.walkingRoute!!.distance() / 1000).toString() + " Km"
                    activity.tv_distance.text = activity.w_distance
                }
            }
        }
    }

    /**
     * Failures leave every route field and label unchanged and show nothing to the user.
     */
    override fun onFailure(call: Call<MapMatchingResponse>, throwable: Throwable) {

    }
}
