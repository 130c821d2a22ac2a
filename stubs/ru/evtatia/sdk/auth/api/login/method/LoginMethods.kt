/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the login request and answer bodies. */
package ru.evtatia.sdk.auth.api.login.method

import ru.evtatia.sdk.auth.api.model.Failure

data class LoginChooseAccountRequest(val uid: String)

data class LoginEnrollmentRequest(val processId: String, val uid: String)

data class LoginChooseAccountErrorResponse(val error: Failure)
