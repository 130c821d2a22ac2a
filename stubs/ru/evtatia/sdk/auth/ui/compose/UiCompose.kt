/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): its shared controls: the confirm sheet and the password field. */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.utils.ResourceMapper

@Composable
fun ConfirmSheet(resourceMapper: ResourceMapper, processType: ProcessType, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    Column {
        Text("Try again?")
        TextButton(onClick = { onConfirm(); onDismiss() }) { Text("Confirm") }
        TextButton(onClick = onDismiss) { Text("Cancel") }
    }
}

/** isPasswordFieldState true shows the password as plain text. */
@Composable
fun PasswordTextField(
    value: String,
    modifier: Modifier,
    hintText: String,
    errorText: String?,
    enabled: Boolean,
    isPasswordFieldState: Boolean,
    onValueChanged: (String) -> Unit,
    onPasswordVisibilityToggle: () -> Unit
) {
    Column(modifier) {
        TextField(
            value = value,
            onValueChange = onValueChanged,
            enabled = enabled,
            label = { Text(hintText) },
            visualTransformation = if (isPasswordFieldState) VisualTransformation.None else PasswordVisualTransformation()
        )
        errorText?.let { Text(it) }
        TextButton(onClick = onPasswordVisibilityToggle) { Text(if (isPasswordFieldState) "Hide" else "Show") }
    }
}
