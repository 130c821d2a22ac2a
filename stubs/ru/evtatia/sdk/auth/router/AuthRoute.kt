/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the routes of the sign-in screens. */
package ru.evtatia.sdk.auth.router

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode

sealed class AuthRoute {
    data class PassportProfile(val account: String) : AuthRoute()

    data class PhoneEnter(
        val processId: String,
        val processType: ProcessType,
        val countryCallingCodes: List<CountryCallingCode> = emptyList(),
        val prefilledPhone: String? = null,
        val expireAt: ExpireAt? = null,
        val isAddedToBackStack: Boolean = true
    ) : AuthRoute()

    data class ExpireAt(val value: String)
}
