package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

private class ExecuteExInternalCatch2(
    private val throwable: Throwable,
    private val scope: CoroutineScope,
    private val owner: ExecuteExInternalKt11,
) {
    // The catch handler runs on the scope this block was started in, not on the captured one.
    private suspend operator fun invoke(receiverScope: CoroutineScope) {
        // The throwable is fixed at construction, so each instance reports exactly one failure.
        owner.onCatch.invoke(receiverScope, throwable)
    }
}
