/*
 * Stand-in of the Android-only activity-compose calls, which the desktop Compose build lacks. They hand
 * on to Robolectric's Android: the activity provided to the composition, its back dispatcher and its
 * activity result registry.
 */
@file:JvmName("ActivityComposeStandIn")

package androidx.activity.compose

import android.app.Activity
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import java.util.UUID

/** The activity of the composition, where one is provided. */
val LocalActivity = compositionLocalOf<Activity?> { null }

/** Calls onBack when the activity's back dispatcher is asked to go back. */
@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val currentOnBack = rememberUpdatedState(onBack)
    val callback = remember {
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() = currentOnBack.value()
        }
    }
    SideEffect { callback.isEnabled = enabled }
    val owner = LocalActivity.current as? OnBackPressedDispatcherOwner ?: return
    DisposableEffect(owner) {
        owner.onBackPressedDispatcher.addCallback(callback)
        onDispose { callback.remove() }
    }
}

/** A launcher that starts the activity for result; the result comes back to onResult. */
@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit
): ActivityResultLauncher<I> {
    val currentOnResult = rememberUpdatedState(onResult)
    val registry = (LocalActivity.current as ActivityResultRegistryOwner).activityResultRegistry
    val key = rememberSaveable { UUID.randomUUID().toString() }
    val launcher = remember(registry, contract) { registry.register(key, contract) { currentOnResult.value(it) } }
    DisposableEffect(launcher) { onDispose { launcher.unregister() } }
    return launcher
}
