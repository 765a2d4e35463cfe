package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Passes a stored throwable to onCatch. Of the captured values, only throwable and onCatch are
 * read; the stored scope is never handed to onCatch.
 */
class ExecuteExInternalCatch3(
    private val throwable: Throwable,
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val coroutineContext: CoroutineContext,
    private val maxExecutions: Int,
    private val printStackTrace: Boolean,
    private val logStackTrace: Boolean,
    private val onCatch: (suspend (CoroutineScope, t: Throwable) -> Unit),
    private val onFinally: (suspend (CoroutineScope) -> Unit),
    private val retryDelay: IDurationEx,
    private val result: Ref.ObjectRef<*>,
    private val block: (suspend (CoroutineScope, Any?) -> Any?),
    private val interval: IDurationEx
) {

    // onCatch runs in the scope this block was started in, not in the outer scope
    suspend fun invokeSuspend(receiver: CoroutineScope) = onCatch.invoke(receiver, throwable)
    /**
     * Identical to invokeSuspend. The throwable is fixed at construction, so repeated calls hand
     * the same instance to onCatch each time.
     */
    suspend fun invokeSuspendForInline(receiver: CoroutineScope) = onCatch.invoke(receiver, throwable)
}

/**
 * Passes throwable to onCatch on scope; anything onCatch throws reaches the caller.
 */
private suspend inline fun executeExInternalCatch3(
    scope: CoroutineScope,
    throwable: Throwable,
    crossinline onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    scope.onCatch(throwable)
}
