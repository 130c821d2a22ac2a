/* Stand-in of the OneSignal push service (not served): initialises, keeps its log level and asks nothing. */
package com.onesignal

import android.content.Context
import com.onesignal.debug.LogLevel
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

object OneSignal {
    @JvmStatic
    var isInitialized = false
        private set

    @JvmStatic
    val debug = Debug()

    @JvmStatic
    val notifications = Notifications()

    @JvmStatic
    fun initWithContext(context: Context, appId: String) {
        isInitialized = true
    }

    class Debug {
        var logLevel = LogLevel.WARN
    }

    class Notifications {
        /** No device asks the user here; the permission stays as it is: not granted. */
        suspend fun requestPermission(fallbackToSettings: Boolean): Boolean = false
    }
}

object Continue {
    @JvmStatic
    fun <R> none(): Continuation<R> = Continuation(EmptyCoroutineContext) { }
}
