package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun withTimeout1Finally1(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // Runs against the captured scope; anything onFinally throws reaches the caller.
    onFinally(scope)
}
