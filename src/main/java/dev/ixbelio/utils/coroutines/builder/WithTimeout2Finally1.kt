package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun withTimeout2Finally1(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // onFinally runs with the passed scope, not the calling coroutine's.
    onFinally(scope)
}
