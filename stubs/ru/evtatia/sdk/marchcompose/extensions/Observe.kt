/* Plain stand-in of the payment SDK's Compose helpers for view models (a sign-in service part, not rebuilt). */
package ru.evtatia.sdk.marchcompose.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Hands each value of the flow to block while in composition. */
@Composable
fun <T> Flow<T>.observe(block: suspend (T) -> Unit) {
    val currentBlock = rememberUpdatedState(block)
    LaunchedEffect(this) { collect { currentBlock.value(it) } }
}

@Composable
@JvmName("observeFlow")
fun <T> observe(flow: Flow<T>, block: suspend (T) -> Unit) = flow.observe(block)

/** The latest value of the flow, mapped; initial until the flow gives one. */
@Composable
fun <T, R> Flow<T>.observeFlowAsUiState(initial: R, map: (T) -> R): State<R> =
    remember(this) { this.map(map) }.collectAsState(initial)

@Composable
@JvmName("observeFlowAsUiStateOf")
fun <T, R> observeFlowAsUiState(flow: Flow<T>, initial: R, map: (T) -> R): State<R> = flow.observeFlowAsUiState(initial, map)
