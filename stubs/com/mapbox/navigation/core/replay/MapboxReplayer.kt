/*
 * Stand-in for the Mapbox Navigation SDK's location replay: the screens make these and use none.
 */
package com.mapbox.navigation.core.replay

class MapboxReplayer

class ReplayLocationEngine(val mapboxReplayer: MapboxReplayer)
