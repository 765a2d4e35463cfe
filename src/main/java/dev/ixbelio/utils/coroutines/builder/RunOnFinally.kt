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
