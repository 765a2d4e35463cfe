package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Invoke the [onFinally] block in the context of [this] [CoroutineScope].
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun CoroutineScope.onFinallyBlock(
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    // Runs the block with this scope as its receiver; crossinline forbids non-local returns.
    onFinally(this)
}
