/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the passport profile's sheets, each showing its data with a close control. */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.phone.enter.presentation.PhoneEnterUiEffect

data class ChangePhoneNumberSheetData(val phone: String)
data class LinkPassportSheetData(val url: String)
data class ChangeEmailSheetData(val email: String?)
data class ChangePasswordSheetData(val login: String)
data class PasswordRecoveryModel(val title: String)

@Composable
private fun Sheet(text: String, onDismiss: () -> Unit) {
    Column {
        Text(text)
        TextButton(onClick = onDismiss) { Text("Close") }
    }
}

@Composable
fun ChangePhoneNumberBottomSheet(data: ChangePhoneNumberSheetData, sheetState: SheetState, onDismiss: () -> Unit) =
    Sheet(data.phone, onDismiss)

@Composable
fun LinkPassportBottomSheet(data: LinkPassportSheetData, sheetState: SheetState, onDismiss: () -> Unit) =
    Sheet(data.url, onDismiss)

@Composable
fun ChangeEmailBottomSheet(data: ChangeEmailSheetData, sheetState: SheetState, onDismiss: () -> Unit) =
    Sheet(data.email ?: "", onDismiss)

@Composable
fun ChangePasswordBottomSheet(data: ChangePasswordSheetData, sheetState: SheetState, notices: Channel<String>, onDismiss: () -> Unit) =
    Sheet(data.login, onDismiss)

@Composable
fun PasswordRecoverySheet(model: PasswordRecoveryModel, sheetState: SheetState, effects: Channel<PhoneEnterUiEffect>, onDismiss: () -> Unit) =
    Sheet(model.title, onDismiss)
