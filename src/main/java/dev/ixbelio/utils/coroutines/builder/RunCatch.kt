/*
 * Passes a throwable to a suspending handler, run with a coroutine scope as receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

suspend fun runCatch(
    throwable: Throwable,
    scope: CoroutineScope,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) = scope.onCatch(throwable)

/**
 * The handler's receiver here is the calling scope.
 */
private suspend fun CoroutineScope.runCatch3(
  e: Throwable,
  onCatch: suspend CoroutineScope.(Throwable) -> Unit
) = onCatch(e)
