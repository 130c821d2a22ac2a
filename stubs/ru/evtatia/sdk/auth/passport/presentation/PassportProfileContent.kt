/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the passport profile's UI states and content. */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.Profile

sealed interface PassportProfileUiState
object PassportProfileUiProgress : PassportProfileUiState
data class PassportProfileUiContent(val profile: Profile) : PassportProfileUiState
data class PassportProfileUiError(val message: String) : PassportProfileUiState

@Composable
fun PassportProfileContent(
    state: PassportProfileUiState,
    notices: Channel<String>,
    socialAccounts: List<OauthServiceProvider>,
    onClickChangeNumber: () -> Unit,
    onClickLinkPassport: () -> Unit,
    onClickChangeEmail: () -> Unit,
    onClickChangePassword: () -> Unit,
    onNavigateBack: () -> Unit,
    onSocialAccountCheck: (OauthServiceProvider, Boolean) -> Unit,
    onChangeProcessType: () -> Unit
) {
    var notice by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(notices) { for (message in notices) notice = message }
    val checked = remember { mutableStateMapOf<OauthServiceProvider, Boolean>() }
    Column {
        when (state) {
            PassportProfileUiProgress -> Text("Loading")
            is PassportProfileUiContent -> Text(state.profile.name + " " + (state.profile.email.title ?: ""))
            is PassportProfileUiError -> Text(state.message)
        }
        notice?.let { Text(it) }
        TextButton(onClick = onClickChangeNumber) { Text("Change number") }
        TextButton(onClick = onClickLinkPassport) { Text("Link passport") }
        TextButton(onClick = onClickChangeEmail) { Text("Change email") }
        TextButton(onClick = onClickChangePassword) { Text("Change password") }
        TextButton(onClick = onChangeProcessType) { Text("Change process type") }
        TextButton(onClick = onNavigateBack) { Text("Back") }
        socialAccounts.forEach { account ->
            Row {
                Checkbox(checked[account] ?: false, { checked[account] = it; onSocialAccountCheck(account, it) })
                Text(account.name)
            }
        }
    }
}
