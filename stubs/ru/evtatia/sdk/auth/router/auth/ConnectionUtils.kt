/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the navigation between the sign-in screens, kept as a back stack. */
package ru.evtatia.sdk.auth.router.auth

import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.router.AuthRoute

open class ConnectionUtils {
    val backStack = mutableListOf<AuthRoute>()
    var completedWith: ResultData? = null
        private set

    open fun navigate(route: AuthRoute) {
        backStack += route
    }

    open fun back() {
        backStack.removeLastOrNull()
    }

    open fun complete(resultData: ResultData) {
        completedWith = resultData
    }
}
