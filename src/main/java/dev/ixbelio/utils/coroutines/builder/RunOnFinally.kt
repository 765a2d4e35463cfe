package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs onFinally with scope as receiver; anything it throws reaches the caller.
 */
private suspend fun runOnFinally(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

/**
 * Suspends until onFinally returns; anything it throws reaches the caller.
 */
suspend fun CoroutineScope.runOnFinally(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // onFinally runs on the captured scope, not on this receiver
    scope.onFinally()
}

/**
 * Type of the onFinally callbacks.
 */
typealias OnFinallyCallback = suspend CoroutineScope.() -> Unit
