package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun runOnFinally5(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    // onFinally sees scope as this, so it can launch coroutines in it.
    scope.onFinally()
}
