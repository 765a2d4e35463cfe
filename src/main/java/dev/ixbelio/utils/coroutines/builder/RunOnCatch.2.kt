package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * The throwable is passed on as given; anything the callback throws reaches the caller.
 */
internal suspend fun runOnCatch(
    scope: CoroutineScope,
    e: Throwable,
    onCatch: OnCatchCallback
) {
    onCatch.invoke(scope, e)
}
