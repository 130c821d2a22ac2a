/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the password creation screen's view state and controls. */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType

enum class CaptionState { DEFAULT, ERROR, SUCCESS }

data class PasswordCreateViewState(
    val isLoading: Boolean = false,
    val isFirstPasswordValid: Boolean = true,
    val isSecondPasswordValid: Boolean = true,
    val captionState: CaptionState = CaptionState.DEFAULT,
    val captionMessage: String? = null,
    val showWarningTriangle: Boolean = false
)

@Composable
fun PasswordActionButton(productType: Config.ProductType, enabled: Boolean, onClick: () -> Unit) {
    Button(onClick = onClick, enabled = enabled) { Text("Create password") }
}

@Composable
fun PasswordCaption(captionState: CaptionState, captionMessagePasswordCreate: String?, showWarningTriangle: Boolean) {
    Row {
        if (showWarningTriangle) Text("!")
        captionMessagePasswordCreate?.let { Text(it) }
    }
}

@Composable
fun PasswordCreateFooter(
    viewState: PasswordCreateViewState,
    processType: ProcessType,
    productType: Config.ProductType,
    termsChecked: MutableState<Boolean>,
    showTerms: Boolean,
    remoteConfig: RemoteConfig,
    onBackClick: () -> Unit,
    onNavigate: (String) -> Unit
) {
    Column {
        if (showTerms) {
            Row {
                Checkbox(termsChecked.value, { termsChecked.value = it })
                TextButton(onClick = { onNavigate("terms") }) { Text("Terms of use") }
            }
        }
        TextButton(onClick = onBackClick) { Text("Back") }
    }
}
