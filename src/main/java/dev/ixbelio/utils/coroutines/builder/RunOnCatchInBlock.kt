/*
 * Runs an onCatch callback on the given scope with the caught throwable.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private suspend fun runOnCatchInBlock(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    onCatch(scope, throwable)
}
