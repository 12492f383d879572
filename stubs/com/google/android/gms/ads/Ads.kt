/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): it reaches no server and
 * serves no ad by itself. Only a test's own call, AdView.serveTestAd, makes a requested ad load.
 */
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout
import kotlin.math.roundToInt

object MobileAds {
    fun initialize(context: Context) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** Sizes in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        /** The stand-in's banner is 15% of its width high, kept between 50 and 90 dp. */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.15).roundToInt().coerceIn(50, 90))
    }
}

open class AdListener {
    open fun onAdLoaded() {}
}

class ResponseInfo(val mediationAdapterClassName: String?)

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

class AdView(context: Context) : FrameLayout(context) {
    private var unitId: String? = null
    private var size: AdSize? = null
    private var pendingRequest: AdRequest? = null
    private var onPaidEventListener: OnPaidEventListener? = null

    var adListener: AdListener? = null
    var responseInfo: ResponseInfo? = null
        private set
    val adSize get() = size

    fun setAdUnitId(adUnitId: String) {
        unitId = adUnitId
    }

    fun setAdSize(adSize: AdSize) {
        size = adSize
    }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        onPaidEventListener = listener
    }

    /** Waits for an ad that never comes: the stand-in serves none. */
    fun loadAd(adRequest: AdRequest) {
        check(unitId != null && size != null) { "The ad unit id and size must be set before loadAd" }
        pendingRequest = adRequest
    }

    /** For tests only: the requested ad loads from [info] and is paid [value]. */
    fun serveTestAd(info: ResponseInfo, value: AdValue) {
        checkNotNull(pendingRequest) { "No ad was requested" }
        responseInfo = info
        adListener?.onAdLoaded()
        onPaidEventListener?.onPaidEvent(value)
    }
}
