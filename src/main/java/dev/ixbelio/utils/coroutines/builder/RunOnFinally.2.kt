package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Nothing here catches errors, so anything the callback throws reaches the caller.
 */
internal suspend fun runOnFinally(
    scope: CoroutineScope,
    onFinally: OnFinallyCallback
) {
    onFinally.invoke(scope)
}
