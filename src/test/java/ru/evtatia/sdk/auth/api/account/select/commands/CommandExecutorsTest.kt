/*
 * Tests of the command executors against one fake Repository that implements the login, enrollment
 * and password recovery interfaces and counts its calls. They pin which executors repeat a call
 * while the answer is a processing error. Choose-account and enrollment try up to five times and
 * stop at the first other answer. Enrollment login and password-recovery choose-account call once.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.evtatia.sdk.auth.api.Result
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueErrorResponse
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountRequest
import ru.evtatia.sdk.auth.api.login.method.LoginEnrollmentRequest
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountRequest

class CommandExecutorsTest {
    /**
     * A successful result carrying a login choose-account error response built with
     * ErrorProcessingRequest(20); the choose-account executor repeats its call while it gets this
     * answer.
     */
    private val processing: Result<Any> = Result.Success(LoginChooseAccountErrorResponse(ErrorProcessingRequest(20)))

    /** A repository that gives the answers in turn, the last one again and again. */
    private class Repository(vararg answers: Result<Any>) : LoginRepository, EnrollmentRepository, PasswordRecoveryRepository {
        private val answers = answers.toList()
        var calls = 0

        // calls++ is a post-increment, so with answers (processing, processing, done) calls 0 and
        // 1 give processing, call 2 and later give done, and calls ends equal to the number of
        // calls made.
        private fun next() = answers[minOf(calls++, answers.size - 1)]
        override suspend fun chooseAccount(processId: String, request: LoginChooseAccountRequest) = next()
        override suspend fun login(request: LoginEnrollmentRequest) = next()
        override suspend fun suggestAccount(enrollmentProcessId: String) = next()
        override suspend fun chooseAccount(processId: String, request: PasswordRecoveryChooseAccountRequest) = next()
    }

    @Test
    fun chooseAccountRetriesWhileProcessing() = runBlocking {
        val stillProcessing = Repository(processing)
        val started = System.currentTimeMillis()
        assertEquals(processing, ChooseAccountCommandExecutor<Result<Any>>(stillProcessing).execute(ChooseAccountCommand("p", "u") { it }))
        assertEquals(5, stillProcessing.calls)
        // The five calls took at least 80 ms in total, so the executor waits between tries.
        assertTrue(System.currentTimeMillis() - started >= 80)

        val done = Result.Success("account")
        val thenDone = Repository(processing, processing, done)
        assertEquals(done, ChooseAccountCommandExecutor<Result<Any>>(thenDone).execute(ChooseAccountCommand("p", "u") { it }))
        assertEquals(3, thenDone.calls)
    }

    @Test
    fun enrollmentRetriesWhileProcessing() = runBlocking {
        val enrollmentProcessing = Result.Success(EnrollmentSuggestAccountContinueErrorResponse(ErrorProcessingRequest(null)))
        val stillProcessing = Repository(enrollmentProcessing)
        EnrollmentCommandExecutor<Result<Any>>(stillProcessing).execute(EnrollmentCommand("p") { it })
        assertEquals(5, stillProcessing.calls)

        // The enrollment executor does not repeat on the login-flavoured processing response: only
        // its own enrollment error response counts as processing for it.
        val otherAnswer = Repository(processing)
        EnrollmentCommandExecutor<Result<Any>>(otherAnswer).execute(EnrollmentCommand("p") { it })
        assertEquals(1, otherAnswer.calls)
    }

    @Test
    fun loginAndPasswordRecoveryCallOnce() = runBlocking {
        val login = Repository(processing)
        assertEquals(processing, EnrollmentLoginCommandExecutor<Result<Any>>(login).execute(EnrollmentLoginCommand("p", "u") { it }))
        val recovery = Repository(processing)
        PasswordRecoveryChooseAccountCommandExecutor<Result<Any>>(recovery).execute(PasswordRecoveryChooseAccountCommand("p", "u") { it })
        assertEquals(1 to 1, login.calls to recovery.calls)
    }
}
