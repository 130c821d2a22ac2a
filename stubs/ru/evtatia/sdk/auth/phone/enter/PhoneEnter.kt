/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the phone entry screen's actions, events and effects. */
package ru.evtatia.sdk.auth.phone.enter

import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.PhoneIdentifier
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode

sealed interface PhoneEnterAction
object OpenCountryListAction : PhoneEnterAction
object CountrySheetDismissAction : PhoneEnterAction
object DismissAction : PhoneEnterAction
object PhoneInputAction : PhoneEnterAction
data class PhoneSubmitAction(val processId: String, val phone: String, val expiration: String?, val processType: ProcessType) : PhoneEnterAction
data class RetryAction(val processId: String) : PhoneEnterAction
data class RetryInputSmsAction(val processId: String) : PhoneEnterAction
data class SelectCountryAction(val country: CountryCallingCode) : PhoneEnterAction

sealed interface PhoneEnterEvent
data class PhoneSubmittedEvent(val countryCode: String, val phone: String) : PhoneEnterEvent
data class PrefilledPhoneEvent(val countryCode: String) : PhoneEnterEvent
data class CountryChangedEvent(val state: CountryCallingCode) : PhoneEnterEvent
object EmptyPhoneEvent : PhoneEnterEvent

sealed interface PhoneEnterEffect {
    data class Message(val text: String) : PhoneEnterEffect
    data class SelectCountry(val countryCallingCode: CountryCallingCode) : PhoneEnterEffect
    object ShowConfirm : PhoneEnterEffect
    object ShowIdentificationInfo : PhoneEnterEffect
    data class ExternalApi(val url: String) : PhoneEnterEffect {
        fun createIntent(context: Context, config: Config) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
    data class WaitConfirmed(val phoneIdentifier: PhoneIdentifier) : PhoneEnterEffect
    object Completed : PhoneEnterEffect
}
