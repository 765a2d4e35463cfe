package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs onFinally in the calling coroutine with scope as receiver, so anything it throws reaches
 * the caller.
 */
suspend fun runFinally(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) = scope.onFinally()
