package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Runs only the onFinally callback. Of the captured values, only scope and onFinally are read
 * here; the others are stored unchanged.
 */
class ExecuteExInternalFinally2(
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

    /**
     * onFinally always gets the scope captured at construction, since this method takes no
     * receiver of its own.
     */
    suspend fun invokeSuspend() = onFinally.invoke(scope)
    /**
     * Same call as invokeSuspend; keep both in step so either entry point runs onFinally
     * identically.
     */
    suspend fun invokeSuspendForInline() = onFinally.invoke(scope)
}

/**
 * Runs onFinally with scope as receiver; crossinline forbids non-local returns inside it.
 */
private suspend inline fun executeExInternalFinally2(
    scope: CoroutineScope,
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    scope.onFinally()
}
