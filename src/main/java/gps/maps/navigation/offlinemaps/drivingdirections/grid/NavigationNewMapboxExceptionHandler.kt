/*
 * Logs each uncaught coroutine exception under a fixed error tag and takes no further action.
 */
package gps.maps.navigation.offlinemaps.drivingdirections.grid

import android.util.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class NavigationNewMapboxExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the exception's toString is logged, so the stack trace is lost.
        Log.e("RouteFinderTAg", exception.toString())

    }

}
