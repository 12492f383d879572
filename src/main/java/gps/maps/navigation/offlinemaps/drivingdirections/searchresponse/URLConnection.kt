package gps.maps.navigation.offlinemaps.drivingdirections.searchresponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The geocoding API: the places that match a query.
 */
interface URLConnection {
    @GET("geocoding/v5/mapbox.places/{query}.json")
    fun getSearchLocation(
        @Path("query") query: String,
        @Query("limit") limit: Int,
        @Query("access_token") accessToken: String
    ): Call<Response>
}
