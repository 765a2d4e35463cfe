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

// onFinally runs on the captured outer scope, not on the current receiver.
private suspend fun CoroutineScope.runFinally2(
  scope: CoroutineScope,
  onFinally: suspend CoroutineScope.() -> Unit
) = scope.onFinally()

// onFinally runs on the captured outer scope, not on the current receiver.
private suspend fun CoroutineScope.runFinally4(
  scope: CoroutineScope,
  onFinally: suspend CoroutineScope.() -> Unit
) = scope.onFinally()

// onFinally runs on the captured outer scope, not on the current receiver.
private suspend fun CoroutineScope.runFinally5(
  scope: CoroutineScope,
  onFinally: suspend CoroutineScope.() -> Unit
) = scope.onFinally()
