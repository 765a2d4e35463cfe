package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun runOnFinally4(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    // An exception from onFinally is not caught here and reaches the caller.
    scope.onFinally()
}
