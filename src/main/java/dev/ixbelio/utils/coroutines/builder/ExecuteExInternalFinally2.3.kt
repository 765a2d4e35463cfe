package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs onFinally with scope as receiver; crossinline forbids non-local returns inside it.
 */
private suspend inline fun executeExInternalFinally2(
    scope: CoroutineScope,
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    scope.onFinally()
}
