/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): texts for failures, services and messages, and the OAuth redirect URL. */
package ru.evtatia.sdk.auth.utils

import android.content.Context
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEffect

open class ResourceMapper {
    open fun getErrorMessage(failure: Failure): String = "Error: " + failure::class.simpleName

    open fun getServiceName(provider: OauthServiceProvider): String = provider.name

    open fun getMessage(effect: PhoneEnterEffect.Message): String = effect.text
}

fun Context.getOauthRedirectUrl(): String = "$packageName://oauth"
