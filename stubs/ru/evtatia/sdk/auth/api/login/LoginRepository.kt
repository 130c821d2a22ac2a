/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the login requests. */
package ru.evtatia.sdk.auth.api.login

import ru.evtatia.sdk.auth.api.Result
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnrollmentRequest

interface LoginRepository {
    suspend fun chooseAccount(processId: String, request: LoginChooseAccountRequest): Result<Any>

    suspend fun login(request: LoginEnrollmentRequest): Result<Any>
}
