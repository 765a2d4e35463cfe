package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext

/**
 * Executes a block of code, with the additional option to define behaviour such as repetitions, retries
 * and interval as well as providing fallback mechanisms in case the execution fails.
 *
 * @param timeout The timeout of the execution.
 * @param mutex An optional mutex to ensure that multiple executions of the code block are not performed concurrently.
 * @param coroutineContext The coroutine context.
 * @param maxExecutions The maximum number of attempts to execute the code block in case of failure.
 * @param printStackTrace Whether or not to print the stack trace in case of an exception.
 * @param logStackTrace Whether or not to write the stack trace to a log file.
 * @param onCatch A block to execute when an exception is thrown.
 * @param onFinally A block to execute after a successful execution or after the last failed attempt.
 * @param retryDelay The delay to wait before each retry.
 * @param interval If set, the execution is repeated at this interval as long as the coroutine context is active.
 * @param block The code block to execute.
 * @return The result of the last successful execution of the code block, or null.
 */
private suspend fun executeExInternal(
    timeout: IDurationEx?,
    mutex: Mutex?,
    coroutineContext: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    onFinally: suspend CoroutineScope.() -> Unit,
    retryDelay: IDurationEx?,
    interval: IDurationEx?,
    block: suspend CoroutineScope.(Boolean) -> Any?
): Any? {
    return run {
        // Declared outside the loop, so a pass where every attempt fails returns the value from an
        // earlier successful pass, or null.
        var result: Any? = null
        do {
            val startTime = System.currentTimeMillis()
            // Without a caller mutex, each pass locks a fresh Mutex, so nothing is serialized
            // across calls; only the lock/unlock pairing is kept.
            val processing = mutex ?: Mutex()
            processing.lock()

            try {
                val coroutineScope = CoroutineScope(coroutineContext)
                var done = false
                for (i in 0 until maxExecutions) {
                    // The block receives this flag so it can tell a retry from the first attempt.
                    val isRetry = i > 0
                    try {
                        if (isRetry && retryDelay != null) {
                            delay(retryDelay)
                        }
                        result = block.invoke(coroutineScope, isRetry)
                        done = true
                    } catch (e: Throwable) {
                        // Cancellation skips onCatch and all stack-trace output.
                        if (e !is CancellationException) {
                            // onCatch is launched, not awaited, so it can still be running during
                            // the next retry.
                            coroutineScope.launch {
                                onCatch.invoke(this, e)
                            }
                            if (printStackTrace) {
                                System.err.println("${e.javaClass.simpleName}: ${e.message}")
                                e.printStackTrace()
                            }
                            if (logStackTrace) {
                                DefaultCoroutineScope().logToFile(e)
                            }
                        }
                    } finally {
                        // onFinally fires once per pass, after the first success or the last
                        // attempt. With maxExecutions of zero or less, neither block nor onFinally
                        // runs.
                        if (done || i == maxExecutions - 1) {
                            coroutineScope.launch {
                                onFinally.invoke(this)
                            }
                        }
                    }
                    if (done) break
                }
            } finally {
                // Unlock the mutex
                processing.unlock()
            }

            // Wait for the rest of the interval, measured from the start of this execution
            val elapsed = System.currentTimeMillis() - startTime
            // The wait is interval minus run time: a 1000 ms interval after a 300 ms run waits 700
            // ms.
            if (coroutineContext.isActive) {
                interval?.let {
                    (it - elapsed).takeIf { remaining -> remaining.notZero }?.also { remaining ->
                        delay(remaining)
                    }
                }
            }
        } while (interval != null && coroutineContext.isActive)
        result
    }
}
