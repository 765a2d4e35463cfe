/*
 * Runs a finally handler on a given scope in two ways: a wrapper object calling the owner's
 * onFinally, or an inline function invoking the lambda directly.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private class ExecuteExInternalFinally4(
    private val scope: CoroutineScope,
    private val owner: ExecuteExInternalKt11
) {
    private suspend operator fun invoke() {
        owner.onFinally.invoke(scope)
    }
}

/**
 * Being crossinline, onFinally cannot return non-locally from the caller.
 */
private suspend inline fun executeExInternalFinally4(
    scope: CoroutineScope,
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    scope.onFinally()
}
