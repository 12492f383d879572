/*
 * Stand-in for the Mapbox Navigation SDK's trip progress view: one line of text.
 */
package com.mapbox.navigation.ui.tripprogress.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateValue

class MapboxTripProgressView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun render(update: TripProgressUpdateValue) {
        text = "${update.formatter.getDistanceRemaining(update)} · ${update.formatter.getTimeRemaining(update)}"
    }
}
