package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Hands throwable to onCatch without rethrowing it, so only what onCatch itself throws reaches the
 * caller.
 */
suspend fun runCatch(
    throwable: Throwable,
    scope: CoroutineScope,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) = scope.onCatch(throwable)
