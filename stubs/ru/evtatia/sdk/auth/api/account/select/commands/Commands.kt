/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the account-select commands and their executor type. */
package ru.evtatia.sdk.auth.api.account.select.commands

import ru.evtatia.sdk.auth.api.Result

interface CommandExecutor<ACTION, COMMAND> {
    suspend fun execute(command: COMMAND): ACTION
}

data class ChooseAccountCommand<ACTION>(val processId: String, val uid: String, val transform: (Result<Any>) -> ACTION)

data class EnrollmentCommand<ACTION>(val enrollmentProcessId: String, val transform: (Result<Any>) -> ACTION)

data class EnrollmentLoginCommand<ACTION>(val processId: String, val uid: String, val transform: (Result<Any>) -> ACTION)

data class PasswordRecoveryChooseAccountCommand<ACTION>(val processId: String, val uid: String, val transform: (Result<Any>) -> ACTION)
