package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun runOnFinally12(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    // Runs onFinally with scope as its receiver; anything it throws reaches the caller.
    scope.onFinally()
}
