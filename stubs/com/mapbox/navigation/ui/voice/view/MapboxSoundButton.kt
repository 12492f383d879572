/*
 * Stand-in for the Mapbox Navigation SDK's sound button: an empty view.
 */
package com.mapbox.navigation.ui.voice.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MapboxSoundButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
