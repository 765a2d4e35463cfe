package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

// onCatch runs in the receiving coroutine's scope, not in the captured one.
internal suspend fun CoroutineScope.withTimeout1Catch(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    // Anything thrown by onCatch propagates straight to this function's caller.
    onCatch(this, throwable)
}
