package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [onFinally] on the outer [scope], not on the receiving scope.
 */
internal suspend fun CoroutineScope.executeExInternalOnFinally8(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // The receiving scope goes unused; inside onFinally, this refers to scope.
    scope.onFinally()
}
