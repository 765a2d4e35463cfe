/*
 * Runs the onFinally callback with the provided scope as its receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private suspend fun runOnFinallyInBlock(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}
