/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the passport profile's dialogs, each a text with confirm and dismiss controls. */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

@Composable
private fun ConfirmDialog(text: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    Column {
        Text(text)
        TextButton(onClick = { onConfirm(); onDismiss() }) { Text("Confirm") }
        TextButton(onClick = onDismiss) { Text("Cancel") }
    }
}

@Composable
fun BindSocialAccountAlertDialog(provider: OauthServiceProvider, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    ConfirmDialog("Bind " + provider.name + "?", onConfirm, onDismiss)

@Composable
fun LogoutAlertDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) = ConfirmDialog("Log out?", onConfirm, onDismiss)

@Composable
fun PhoneNumberElectionAlertDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) =
    ConfirmDialog("Use this phone number?", onConfirm, onDismiss)

@Composable
fun UnbindPassportAlertDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) = ConfirmDialog("Unbind passport?", onConfirm, onDismiss)

@Composable
fun UnbindSocialAccountAlertDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    ConfirmDialog(title, onConfirm, onDismiss)
