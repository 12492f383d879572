/*
 * Stand-in for the Mapbox Navigation SDK's trip progress formatters (metric only).
 */
package com.mapbox.navigation.ui.tripprogress.model

import android.content.Context
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import java.util.Locale
import kotlin.math.roundToInt

class TripProgressUpdateValue(
    val distanceRemaining: Double,
    val totalTimeRemaining: Double,
    val formatter: TripProgressUpdateFormatter
)

/** "850 m", "2.4 km", "12 km". */
class DistanceRemainingFormatter(val options: DistanceFormatterOptions) {
    /**
     * The options are never read, so a unit type, locale or rounding chosen in them has no effect
     * here, unlike the SDK's formatter.
     */
    fun format(metres: Double): String = when {
        metres < 1000 -> "${metres.roundToInt()} m"
        metres < 10000 -> String.format(Locale.getDefault(), "%.1f km", metres / 1000)
        else -> "${(metres / 1000).roundToInt()} km"
    }
}

/** "45 min", "1 hr 30 min". */
class TimeRemainingFormatter(context: Context) {
    fun format(seconds: Double): String {
        val minutes = (seconds / 60).roundToInt()
        return if (minutes >= 60) "${minutes / 60} hr ${minutes % 60} min" else "$minutes min"
    }
}

/** Taken by the builder; the stand-in view shows no percentage. */
class PercentDistanceTraveledFormatter

/** Taken by the builder; the stand-in view shows no arrival time. */
class EstimatedTimeToArrivalFormatter(context: Context, timeFormat: Int)

class TripProgressUpdateFormatter private constructor(
    private val distanceRemainingFormatter: DistanceRemainingFormatter,
    private val timeRemainingFormatter: TimeRemainingFormatter
) {
    fun getDistanceRemaining(update: TripProgressUpdateValue) =
        distanceRemainingFormatter.format(update.distanceRemaining)

    fun getTimeRemaining(update: TripProgressUpdateValue) =
        timeRemainingFormatter.format(update.totalTimeRemaining)

    class Builder(context: Context) {
        private var distanceRemainingFormatter = DistanceRemainingFormatter(DistanceFormatterOptions())
        private var timeRemainingFormatter = TimeRemainingFormatter(context)

        fun distanceRemainingFormatter(formatter: DistanceRemainingFormatter) =
            apply { distanceRemainingFormatter = formatter }

        fun timeRemainingFormatter(formatter: TimeRemainingFormatter) =
            apply { timeRemainingFormatter = formatter }

        fun percentRouteTraveledFormatter(formatter: PercentDistanceTraveledFormatter) = this

        fun estimatedTimeToArrivalFormatter(formatter: EstimatedTimeToArrivalFormatter) = this

        fun build() = TripProgressUpdateFormatter(distanceRemainingFormatter, timeRemainingFormatter)
    }
}
