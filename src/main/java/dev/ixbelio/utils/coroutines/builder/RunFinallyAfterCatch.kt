/*
 * Runs a suspending block with the given scope as its receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

suspend fun runFinallyAfterCatch(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) = scope.onFinally()
