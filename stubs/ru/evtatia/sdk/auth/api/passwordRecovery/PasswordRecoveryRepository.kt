/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the password recovery requests. */
package ru.evtatia.sdk.auth.api.passwordRecovery

import ru.evtatia.sdk.auth.api.Result
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountRequest

interface PasswordRecoveryRepository {
    suspend fun chooseAccount(processId: String, request: PasswordRecoveryChooseAccountRequest): Result<Any>
}
