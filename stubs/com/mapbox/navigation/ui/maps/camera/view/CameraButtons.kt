/*
 * Stand-in for the Mapbox Navigation SDK's camera buttons: empty views.
 */
package com.mapbox.navigation.ui.maps.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MapboxRecenterButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class MapboxRouteOverviewButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
