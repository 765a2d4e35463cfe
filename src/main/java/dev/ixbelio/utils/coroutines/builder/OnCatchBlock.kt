package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Invoke the [onCatch] block in the context of [this] [CoroutineScope].
 */
internal suspend inline fun CoroutineScope.onCatchBlock(
    throwable: Throwable,
    crossinline onCatch: suspend CoroutineScope.(throwable: Throwable) -> Unit
) {
    // The first argument becomes the receiver scope; the throwable is passed through unchanged.
    onCatch.invoke(this, throwable)
}
