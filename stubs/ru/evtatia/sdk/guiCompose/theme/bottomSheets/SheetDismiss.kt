/* Plain stand-in of the payment SDK's bottom sheet helper (a UI kit part, not rebuilt). */
package ru.evtatia.sdk.guiCompose.theme.bottomSheets

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hides the sheet, then calls onDismissed. */
@OptIn(ExperimentalMaterial3Api::class)
fun SheetState.dismiss(scope: CoroutineScope, onDismissed: () -> Unit) {
    scope.launch { hide() }.invokeOnCompletion { onDismissed() }
}
