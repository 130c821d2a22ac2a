/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the enrollment requests. */
package ru.evtatia.sdk.auth.api.enrollment

import ru.evtatia.sdk.auth.api.Result

interface EnrollmentRepository {
    suspend fun suggestAccount(enrollmentProcessId: String): Result<Any>
}
