/*
 * Hands the given coroutine scope to the finally callback.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Body matches runOnFinallyFromCatch, so both behave identically.
 */
internal suspend fun runOnFinallyFromSuccess(
    scope: CoroutineScope,
    onFinally: OnFinallyCallback
) = onFinally.invoke(scope)
