package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun withTimeout2Finally3(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // Receiver is the passed scope; exceptions from onFinally reach the caller.
    onFinally(scope)
}
