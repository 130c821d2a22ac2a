/*
 * Plain stand-in of the payment SDK's sign-in view model (a sign-in service, not rebuilt): it keeps
 * the actions it is handed, and passes on the states, effects and exceptions emitted into it.
 */
package ru.evtatia.sdk.march

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.CopyOnWriteArrayList

open class RuntimeViewModel<STATE : Any, ACTION : Any, EFFECT : Any> {
    val states = MutableSharedFlow<STATE>(replay = 1)
    val effects = MutableSharedFlow<EFFECT>(extraBufferCapacity = Channel.UNLIMITED)
    val exceptions = MutableSharedFlow<Throwable>(extraBufferCapacity = Channel.UNLIMITED)
    val actions: MutableList<ACTION> = CopyOnWriteArrayList()

    open fun handleAction(action: ACTION) {
        actions += action
    }
}
