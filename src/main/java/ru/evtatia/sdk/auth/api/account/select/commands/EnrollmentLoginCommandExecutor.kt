/*
 * Logs in with the account chosen during enrollment. It sends the process id and uid in one
 * request with no retry and returns the command's transform of that result, whether it succeeded
 * or failed.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginEnrollmentRequest

internal class EnrollmentLoginCommandExecutor<ACTION>(
    private val loginRepository: LoginRepository
) :
    CommandExecutor<ACTION, EnrollmentLoginCommand<ACTION>> {

    override suspend fun execute(command: EnrollmentLoginCommand<ACTION>): ACTION {
        val result = loginRepository.login(
            LoginEnrollmentRequest(
                processId = command.processId,
                uid = command.uid
            )
        )
        return command.transform(result)
    }
}
