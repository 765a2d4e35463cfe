package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * onCatch runs on the current receiver and gets the caught throwable.
 */
private suspend fun CoroutineScope.runCatch3(
  e: Throwable,
  onCatch: suspend CoroutineScope.(Throwable) -> Unit
) = onCatch(e)
