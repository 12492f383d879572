/*
 * Stand-in for the Mapbox Navigation SDK's options.
 */
package com.mapbox.navigation.base.options

import android.content.Context
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions

class NavigationOptions private constructor(
    val accessToken: String?,
    val distanceFormatterOptions: DistanceFormatterOptions
) {
    /**
     * The stub ignores applicationContext, whereas the SDK keeps it in NavigationOptions.
     */
    class Builder(applicationContext: Context) {
        private var accessToken: String? = null

        fun accessToken(accessToken: String?) = apply { this.accessToken = accessToken }
        fun build() = NavigationOptions(accessToken, DistanceFormatterOptions())
    }
}
