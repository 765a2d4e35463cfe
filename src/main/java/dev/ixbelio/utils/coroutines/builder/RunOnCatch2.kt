package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun runOnCatch2(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
) {
    // Passes the throwable on unchanged; an exception thrown by onCatch propagates to the caller.
    scope.onCatch(throwable)
}
