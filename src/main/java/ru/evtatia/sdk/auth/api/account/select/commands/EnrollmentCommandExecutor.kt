/*
 * Continues an enrollment process by asking the repository to suggest an account. It re-sends the
 * same request while the reply is a still-processing error, then turns the last reply into an
 * action through the command's transform.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.Result
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueErrorResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.TechnicalFailure

internal class EnrollmentCommandExecutor<ACTION>(
    private val enrollmentApiRepository: EnrollmentRepository
) :
    CommandExecutor<ACTION, EnrollmentCommand<ACTION>> {

    override suspend fun execute(command: EnrollmentCommand<ACTION>): ACTION {
        // Retries while the server reports the request is still being processed
        for (i in 1..5) {
            val result = enrollmentApiRepository.suggestAccount(
                command.enrollmentProcessId
            )
            val errorResponse = (result.value() as? EnrollmentSuggestAccountContinueErrorResponse)?.error
            // Up to five requests are made: attempts one to four retry only on
            // ErrorProcessingRequest, and the fifth returns whatever arrived.
            if (errorResponse !is ErrorProcessingRequest || i >= 5) {
                return command.transform(result)
            }
            // The wait is retryAfter in milliseconds, or none when the server omits it.
            delay(errorResponse.retryAfter?.toLong() ?: 0L)
        }
        return command.transform(Result.Fail(TechnicalFailure()))
    }
}
