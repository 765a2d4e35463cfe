/*
 * Invokes onFinally with the supplied scope as receiver, suspending until it finishes.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private suspend fun runOnFinallyAfterCatch(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}
