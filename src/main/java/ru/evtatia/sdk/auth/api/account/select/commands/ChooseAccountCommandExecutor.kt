/*
 * Chooses an account within a login process through the login repository. It polls while the
 * server answers that it is still processing the request, then passes the final result to the
 * command's transform to produce the caller's action.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.Result
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountRequest
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.TechnicalFailure

internal class ChooseAccountCommandExecutor<ACTION>(
    private val loginApiRepository: LoginRepository
) :
    CommandExecutor<ACTION, ChooseAccountCommand<ACTION>> {

    override suspend fun execute(command: ChooseAccountCommand<ACTION>): ACTION {
        // Retries while the server reports the request is still being processed
        for (i in 1..5) {
            val result = loginApiRepository.chooseAccount(
                command.processId,
                LoginChooseAccountRequest(command.uid)
            )
            val errorResponse = (result.value() as? LoginChooseAccountErrorResponse)?.error
            // Any other outcome returns at once. The fifth attempt returns even if it is still
            // processing, so at most four waits occur.
            if (errorResponse !is ErrorProcessingRequest || i >= 5) {
                return command.transform(result)
            }
            // delay takes milliseconds, so a retryAfter of 500 pauses 500 ms; a missing value
            // retries immediately.
            delay(errorResponse.retryAfter?.toLong() ?: 0L)
        }
        return command.transform(Result.Fail(TechnicalFailure()))
    }
}
