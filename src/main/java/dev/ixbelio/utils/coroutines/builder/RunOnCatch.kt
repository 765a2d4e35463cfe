/*
 * Hands a caught throwable to an onCatch callback, running the callback with the given scope as
 * its receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private suspend fun runOnCatch(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    // Invoking the extension lambda with the scope as its first argument is equivalent to
    // scope.onCatch(throwable) in runOnCatch2.
    onCatch(scope, throwable)
}

internal suspend fun runOnCatch2(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
) {
    scope.onCatch(throwable)
}
