/* Stand-in of the Android-only LocalContext, which the desktop Compose build lacks: Robolectric's application unless a context is provided. */
@file:JvmName("LocalContextStandIn")

package androidx.compose.ui.platform

import android.app.ActivityThread
import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { ActivityThread.currentApplication() }
