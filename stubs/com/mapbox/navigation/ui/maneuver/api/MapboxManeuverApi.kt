/*
 * Stand-in for the Mapbox Navigation SDK's maneuver API: named as a field type only.
 */
package com.mapbox.navigation.ui.maneuver.api

class MapboxManeuverApi
