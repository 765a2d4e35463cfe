package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs onCatch on this receiver with the throwable unchanged; its exceptions propagate.
 */
suspend fun CoroutineScope.runOnCatch(
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    onCatch(throwable)
}
