package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

// onCatch runs in the receiving coroutine's scope, not in the captured one.
internal suspend fun CoroutineScope.withTimeout2Catch(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    // The throwable is handed over as is; onCatch's own failures propagate.
    onCatch(this, throwable)
}
