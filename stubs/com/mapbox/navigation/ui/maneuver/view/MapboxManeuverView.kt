/*
 * Stand-in for the Mapbox Navigation SDK's maneuver banner: an empty view.
 */
package com.mapbox.navigation.ui.maneuver.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MapboxManeuverView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
