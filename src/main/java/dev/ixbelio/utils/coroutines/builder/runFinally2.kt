package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

// onFinally runs on the captured outer scope, not on the current receiver.
private suspend fun CoroutineScope.runFinally2(
  scope: CoroutineScope,
  onFinally: suspend CoroutineScope.() -> Unit
) = scope.onFinally()
