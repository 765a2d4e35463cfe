/*
 * Hands the given coroutine scope to the finally callback.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Returns whatever the callback's invoke call yields.
 */
internal suspend fun runOnFinallyFromCatch(
    scope: CoroutineScope,
    onFinally: OnFinallyCallback
) = onFinally.invoke(scope)
