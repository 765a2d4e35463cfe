package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Nothing here catches, so an exception from onFinally propagates unchanged.
 */
private suspend inline fun executeExInternalFinally5(
    scope: CoroutineScope,
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    scope.onFinally()
}
