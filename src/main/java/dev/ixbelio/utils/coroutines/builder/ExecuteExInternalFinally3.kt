/*
 * Holds a scope and an owner; invoking it passes the stored scope to the owner's onFinally
 * handler.
 */
package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private class ExecuteExInternalFinally3(
    private val scope: CoroutineScope,
    private val owner: ExecuteExInternalKt1
) {
    private suspend operator fun invoke() {
        owner.onFinally.invoke(scope)
    }
}
