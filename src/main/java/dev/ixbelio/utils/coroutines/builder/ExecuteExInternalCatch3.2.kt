package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Passes throwable to onCatch on scope; anything onCatch throws reaches the caller.
 */
private suspend inline fun executeExInternalCatch3(
    scope: CoroutineScope,
    throwable: Throwable,
    crossinline onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    scope.onCatch(throwable)
}
