/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): failures and calling codes. */
package ru.evtatia.sdk.auth.api.model

open class Failure

class TechnicalFailure : Failure()

/** The server is still processing the request; retryAfter is in milliseconds. */
data class ErrorProcessingRequest(val retryAfter: Int?) : Failure()

data class CountryCallingCode(val countryCode: String, val name: String)
