package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun launchExFinally(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // onFinally receives the passed scope as its receiver, not the caller's scope.
    onFinally(scope)
}
