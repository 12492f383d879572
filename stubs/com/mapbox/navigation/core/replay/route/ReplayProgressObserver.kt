/*
 * Stand-in for the Mapbox Navigation SDK's replay progress observer: made, never used.
 */
package com.mapbox.navigation.core.replay.route

import com.mapbox.navigation.core.replay.MapboxReplayer

class ReplayProgressObserver(val mapboxReplayer: MapboxReplayer)
