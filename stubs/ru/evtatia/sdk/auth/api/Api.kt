/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the result of a request, and the process types. */
package ru.evtatia.sdk.auth.api

import ru.evtatia.sdk.auth.api.model.Failure

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Fail(val failure: Failure) : Result<Nothing>()

    /** The answer of a successful request, else null. */
    fun value(): T? = (this as? Success<T>)?.data
}

enum class ProcessType { LOGIN, ENROLLMENT, PASSWORD_RECOVERY }
