/*
 * Invokes a suspending block using the supplied coroutine scope as receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

suspend fun runFinallyAlt(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) = scope.onFinally()
