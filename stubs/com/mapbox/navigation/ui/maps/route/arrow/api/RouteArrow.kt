/*
 * Stand-in for the Mapbox Navigation SDK's maneuver arrows: made or named, never used.
 */
package com.mapbox.navigation.ui.maps.route.arrow.api

class MapboxRouteArrowApi

class MapboxRouteArrowView
