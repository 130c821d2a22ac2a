/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the phone entry screen's view states, UI effects and content. */
package ru.evtatia.sdk.auth.phone.enter.presentation

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType

sealed interface PhoneEnterViewState
data class PhoneEnterContentState(val countryCode: String, val phone: String?, val isPrefilled: Boolean) : PhoneEnterViewState
object PhoneEnterEmptyState : PhoneEnterViewState

sealed interface PhoneEnterUiEffect {
    data class ShowToastForAccountLinked(val text: String) : PhoneEnterUiEffect
    data class ShowToastForInputError(val text: String, val field: String?) : PhoneEnterUiEffect
}

fun errorMapping(context: Context, exception: Throwable): String = context.getString(R.string.auth_default_error)

@Composable
fun PhoneEnterScreen(
    viewState: PhoneEnterViewState,
    effects: Channel<PhoneEnterUiEffect>,
    config: Config,
    processType: ProcessType,
    status: OauthResult.OauthLinkStatus?,
    isIdentificationAvailable: Boolean,
    onBack: () -> Unit,
    onOpenCountries: () -> Unit,
    onSubmit: (String) -> Unit,
    onPasswordRecovery: () -> Unit,
    onPhoneInput: () -> Unit
) {
    var phone by remember(viewState) { mutableStateOf((viewState as? PhoneEnterContentState)?.phone ?: "") }
    var toast by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(effects) {
        for (effect in effects) {
            toast = when (effect) {
                is PhoneEnterUiEffect.ShowToastForAccountLinked -> effect.text
                is PhoneEnterUiEffect.ShowToastForInputError -> effect.text
            }
        }
    }
    Column {
        Text((viewState as? PhoneEnterContentState)?.countryCode ?: "")
        TextField(value = phone, onValueChange = { phone = it; onPhoneInput() })
        TextButton(onClick = { onSubmit(phone) }) { Text("Continue") }
        TextButton(onClick = onOpenCountries) { Text("Country") }
        TextButton(onClick = onPasswordRecovery) { Text("Forgot password") }
        TextButton(onClick = onBack) { Text("Back") }
        toast?.let { Text(it) }
    }
}
