package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun withTimeout1Finally4(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // Receiver is the passed scope; onFinally's exceptions are not caught here.
    onFinally(scope)
}
