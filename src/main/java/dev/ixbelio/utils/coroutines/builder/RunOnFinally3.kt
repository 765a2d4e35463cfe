package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun runOnFinally3(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    // Suspends until onFinally returns, with scope bound as its receiver.
    scope.onFinally()
}
