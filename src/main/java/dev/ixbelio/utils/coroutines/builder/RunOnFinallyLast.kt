package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until onFinally returns; anything it throws reaches the caller.
 */
suspend fun CoroutineScope.runOnFinallyLast(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // onFinally runs on the captured scope, not on this receiver
    scope.onFinally()
}
