/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): its configuration and results. */
package ru.evtatia.sdk.auth

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

data class Config(
    val processType: ProcessType = ProcessType.PHONE,
    val availableSocialAccounts: List<OauthServiceProvider> = emptyList(),
    val accessToken: String? = null,
    val prefilledData: PrefilledData? = null
) {
    enum class ProcessType { PHONE, EMAIL }

    enum class ProductType { WALLET, ID }

    data class PrefilledData(val phone: PhoneIdentifier?)
}

data class RemoteConfig(val sberIdUnboundDialogText: String? = null)

class ResultData {
    var userAccountWasUpdated = false
    var userHasEmail = false
}

data class PhoneIdentifier(val countryCode: String?, val phone: String?)

object OauthResult {
    enum class OauthLinkStatus { LINKED, NOT_LINKED }
}
