package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

internal suspend fun withTimeout1Finally3(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // Uses the passed scope as receiver, unlike the catch variants.
    onFinally(scope)
}
