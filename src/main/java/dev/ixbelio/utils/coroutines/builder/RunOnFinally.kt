/*
 * Runs an onFinally callback with a supplied CoroutineScope as its receiver, through several
 * functions whose bodies are identical and differ only in name, visibility or receiver.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private suspend fun runOnFinally(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

/**
 * The receiver is never read; a caller must pass the intended scope explicitly.
 */
suspend fun CoroutineScope.runOnFinally(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // onFinally runs on the captured scope, not on this receiver
    scope.onFinally()
}

/**
 * Type of the onFinally callbacks.
 */
typealias OnFinallyCallback = suspend CoroutineScope.() -> Unit

/**
 * runOnFinally3, 4, 5 and 12 share one body and match the OnFinallyCallback type.
 */
internal suspend fun runOnFinally3(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    scope.onFinally()
}

internal suspend fun runOnFinally4(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    scope.onFinally()
}

internal suspend fun runOnFinally5(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    scope.onFinally()
}

internal suspend fun runOnFinally12(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit,
) {
    scope.onFinally()
}
