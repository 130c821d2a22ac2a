/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the password recovery request bodies. */
package ru.evtatia.sdk.auth.api.passwordRecovery.method

data class PasswordRecoveryChooseAccountRequest(val uid: String)
