package gps.maps.navigation.offlinemaps.drivingdirections.searchresponse

/**
 * One place suggestion: its full address, its short name and its coordinates.
 */
class LatLngModel(
    var address: String?,
    var placeName: String?,
    var lat: Double,
    var lng: Double
)
