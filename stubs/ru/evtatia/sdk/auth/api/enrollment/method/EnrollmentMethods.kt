/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the enrollment answer bodies. */
package ru.evtatia.sdk.auth.api.enrollment.method

import ru.evtatia.sdk.auth.api.model.Failure

data class EnrollmentSuggestAccountContinueErrorResponse(val error: Failure)
