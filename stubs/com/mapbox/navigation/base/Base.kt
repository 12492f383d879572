/*
 * Stand-in for the Mapbox Navigation SDK (not served by any registry): time format constants.
 */
package com.mapbox.navigation.base

object TimeFormat {
    const val NONE_SPECIFIED = -1
}
