package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [onCatch] with the caught [throwable] on the receiving scope.
 */
internal suspend fun CoroutineScope.executeExInternalOnCatch(
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    // The receiving scope becomes this inside onCatch; its exceptions propagate.
    onCatch(throwable)
}
