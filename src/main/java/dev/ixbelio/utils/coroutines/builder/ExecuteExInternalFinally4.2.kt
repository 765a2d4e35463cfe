package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Inlined call of onFinally on scope; the lambda cannot return from the caller.
 */
private suspend inline fun executeExInternalFinally4(
    scope: CoroutineScope,
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    scope.onFinally()
}
