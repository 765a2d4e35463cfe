/*
 * Runs a finally handler on a supplied scope in two ways: a wrapper invoking the owner's
 * onFinally, or an inline function.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private class ExecuteExInternalFinally5(
    private val scope: CoroutineScope,
    private val owner: ExecuteExInternalKt11
) {
    private suspend operator fun invoke() {
        owner.onFinally.invoke(scope)
    }
}

/**
 * Crossinline keeps onFinally from making a non-local return out of the caller.
 */
private suspend inline fun executeExInternalFinally5(
    scope: CoroutineScope,
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    scope.onFinally()
}
