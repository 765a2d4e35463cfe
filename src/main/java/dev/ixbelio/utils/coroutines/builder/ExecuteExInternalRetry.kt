package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

private class ExecuteExInternalRetry(
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val coroutineContext: CoroutineContext,
    private val maxExecutions: Int,
    private val printStackTrace: Boolean,
    private val logStackTrace: Boolean,
    private val onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    private val onFinally: suspend CoroutineScope.() -> Unit,
    private val retryDelay: IDurationEx,
    private val result: Ref.ObjectRef<*>,
    private val block: suspend CoroutineScope.(Any?) -> Any?,
    private val interval: IDurationEx,
) {
    /**
     * Each invocation runs onFinally once on the captured scope. No other constructor value
     * affects this call, so nothing here retries or delays.
     */
    private suspend operator fun invoke() {
        onFinally.invoke(scope)
    }
}
