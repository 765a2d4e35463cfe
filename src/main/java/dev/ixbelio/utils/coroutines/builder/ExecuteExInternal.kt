package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

@Suppress("LongParameterList")
internal suspend fun <T> executeExInternal(
    context: CoroutineContext,
    printStackTrace: Boolean,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    onFinally: suspend CoroutineScope.() -> Unit,
    block: suspend CoroutineScope.(Boolean) -> T,
    result: Ref<T?>,
    interval: IDurationEx?,
    mutex: Mutex?,
    maxExecutions: Int,
    retryDelay: IDurationEx?,
    timeout: IDurationEx?,
    logStackTrace: Boolean
) {

    // the whole repeating execution runs under the timeout
    val execute: suspend () -> Unit = {

        @Suppress("SwallowedException")
        do {

            val curStartTime = System.currentTimeMillis()

            (mutex ?: Mutex()).withLock {

                val myScope = CoroutineScope(context)
                var succeeded = false

                // With maxExecutions of zero or less, block never runs and onFinally is never
                // launched.
                for (it in 0..<maxExecutions) {

                    val isRetry = it > 0

                    try {

                        if (isRetry && retryDelay != null) {
                            (retryDelay).delay()
                        }

                        // result is only written when block returns normally.
                        result.value = block.invoke(myScope, isRetry)

                        succeeded = true

                    } catch (throwable: Throwable) {

                        // Cancellation is neither passed to onCatch nor printed or logged.
                        if (throwable !is CancellationException) {

                            succeeded = false

                            // onCatch is launched in myScope and not awaited, so it runs alongside
                            // the next retry.
                            myScope.launch {
                                onCatch.invoke(myScope, throwable)
                            }

                            if (printStackTrace) {
                                System.err.println("${throwable.javaClass.simpleName}: ${throwable.message}")
                                throwable.printStackTrace()
                            }
                            if (logStackTrace) {
                                DefaultCoroutineScope().logToFile(throwable)
                            }

                        }

                    } finally {

                        // onFinally runs after a success or after the last attempt
                        if (succeeded || it == maxExecutions - 1) {
                            // Launched and not awaited, so it may finish after this function
                            // returns.
                            myScope.launch { onFinally.invoke(myScope) }
                        }

                    }

                    if (succeeded) {
                        break
                    }

                }

            }

            val curEndTime = System.currentTimeMillis()
            val runtime = curEndTime - curStartTime
            if (context.isActive && interval != null) {
                // The wait is what is left of the interval after this round, e.g. an interval of
                // 1000 ms and a runtime of 300 ms give 700 ms.
                val delay = (interval - runtime)
                if (delay.notZero) {
                    delay.delay()
                }
            }

        } while (interval != null && context.isActive)

    }

    if (timeout != null) {
        // withTimeout covers every round, retry and delay, and throws TimeoutCancellationException
        // when exceeded.
        withTimeout(timeout.toLong()) { execute() }
    } else {
        execute()
    }

}
