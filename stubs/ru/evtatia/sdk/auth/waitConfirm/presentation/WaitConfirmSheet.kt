/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the sheet that waits for a confirmation code. */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.auth.PhoneIdentifier
import ru.evtatia.sdk.auth.api.ProcessType

data class ResendSmsModel(val phoneIdentifier: PhoneIdentifier, val processType: ProcessType, val resend: () -> Unit)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WaitConfirmSheet(model: ResendSmsModel, sheetState: SheetState, onDismiss: () -> Unit) {
    Column {
        Text("Code sent to " + (model.phoneIdentifier.phone ?: ""))
        TextButton(onClick = model.resend) { Text("Send again") }
        TextButton(onClick = onDismiss) { Text("Close") }
    }
}
