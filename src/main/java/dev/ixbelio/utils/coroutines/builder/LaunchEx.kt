package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Extended version of [CoroutineScope.launch] providing:
 * - Retry support with optional delay
 * - Interval execution (re-run the block multiple times)
 * - Optional delay before starting
 * - Timeout handling
 * - Exception handling via [onCatch]
 * - Optional finally-handling via [onFinally]
 * - Stack trace printing/logging
 * - Optional mutex locking
 *
 * @param coroutineScope The parent [CoroutineScope]
 * @param interval If set, repeat the block in a loop with this interval
 * @param delayed Optional delay before starting
 * @param maxExecutions Maximum number of executions (first try plus retries)
 * @param retryDelay Delay between retry attempts
 * @param timeout Timeout for the whole execution
 * @param mutex Optional [Mutex] for synchronizing execution
 * @param printStackTrace Print exceptions to stderr if true
 * @param logStackTrace Log exceptions to file if true
 * @param name Optional coroutine name
 * @param isSuperVisionEnabled Whether supervision is enabled for the built context
 * @param onCatch Exception handler
 * @param onFinally Launched after a successful execution or after the last attempt
 * @param block The main suspending logic, parameterized by a flag indicating retry
 *
 * @return [Job] representing the launched coroutine
 */
fun launchEx(
    coroutineScope: CoroutineScope = DefaultCoroutineScope(),
    interval: IDurationEx? = null,
    delayed: IDurationEx? = null,
    maxExecutions: Int = 1,
    retryDelay: IDurationEx? = null,
    timeout: IDurationEx? = null,
    mutex: Mutex? = null,
    printStackTrace: Boolean = UtilsSettings.PRINT_EXCEPTIONS,
    logStackTrace: Boolean = UtilsSettings.LOG_EXCEPTIONS,
    name: String? = null,
    isSuperVisionEnabled: Boolean = false,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit = {},
    onFinally: suspend CoroutineScope.() -> Unit = {},
    block: suspend CoroutineScope.(retry: Boolean) -> Unit
): Job {
    return coroutineScope.launchEx(
        coroutineScope.coroutineContext,
        interval,
        delayed,
        maxExecutions,
        retryDelay,
        timeout,
        mutex,
        printStackTrace,
        logStackTrace,
        name,
        isSuperVisionEnabled,
        onCatch,
        onFinally,
        block
    )
}

/**
 * Same as [launchEx], but launches in the receiver scope and allows explicitly passing
 * a [CoroutineContext] (defaults to the receiver's coroutineContext).
 *
 * @param coroutineContext Custom [CoroutineContext] to launch in
 * @param interval Loop interval if set
 * @param delayed Optional delay before start
 * @param maxExecutions Maximum number of executions
 * @param retryDelay Delay between retries
 * @param timeout Timeout duration
 * @param mutex Optional [Mutex]
 * @param printStackTrace Whether to print exceptions
 * @param logStackTrace Whether to log exceptions
 * @param name Optional name for the coroutine
 * @param isSuperVisionEnabled Whether supervision is enabled for the built context
 * @param onCatch Exception handler
 * @param onFinally Final block
 * @param block Main coroutine logic
 *
 * @return [Job] for this coroutine
 */
fun CoroutineScope.launchEx(
    coroutineContext: CoroutineContext = this.coroutineContext,
    interval: IDurationEx? = null,
    delayed: IDurationEx? = null,
    maxExecutions: Int = 1,
    retryDelay: IDurationEx? = null,
    timeout: IDurationEx? = null,
    mutex: Mutex? = null,
    printStackTrace: Boolean = UtilsSettings.PRINT_EXCEPTIONS,
    logStackTrace: Boolean = UtilsSettings.LOG_EXCEPTIONS,
    name: String? = null,
    isSuperVisionEnabled: Boolean = false,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit = {},
    onFinally: suspend CoroutineScope.() -> Unit = {},
    block: suspend CoroutineScope.(retry: Boolean) -> Unit
): Job {

    // Context used to launch the coroutine
    val launchContext = coroutineContext.buildContext(
        name = name,
        isSuperVisionEnabled = isSuperVisionEnabled
    )

    return launch(launchContext) {

        // Optionally wait before starting
        if (delayed != null) {
            delay(delayed)
        }

        // Exit if coroutine is cancelled after delay
        if (!coroutineContext.isActive) {
            return@launch
        }

        // Wrapped in a lambda so the same loop can run under the timeout or without it.
        val performAsync = suspend {
            // Repeating interval loop
            do {
                // Taken before the lock, so time spent waiting on a shared mutex counts toward the
                // interval.
                val startTime = System.currentTimeMillis()

                // Without a mutex a fresh one is created each pass, so the code path stays the
                // same but nothing is excluded.
                val lock = mutex ?: Mutex()
                lock.withLock {
                    // Built from the parameter context, so onCatch and onFinally are not children
                    // of the returned Job and run concurrently with the next attempt.
                    val innerScope = CoroutineScope(coroutineContext)
                    // With maxExecutions at zero or below, block never runs and onFinally is never
                    // launched.
                    for (retryIndex in 0 until maxExecutions) {
                        var isSuccess = false
                        val retry = retryIndex > 0
                        try {
                            if (retry) { // first execution (retryIndex == 0) should run without delay...
                                retryDelay?.also { delay(it) }
                            }
                            block.invoke(innerScope, retry)
                            isSuccess = true
                        } catch (t: Throwable) {
                            // Cancellation, including a timeout from withTimeoutOrNull, is neither
                            // reported nor passed to onCatch; it is rethrown and ends the loop.
                            if (t !is CancellationException) {
                                isSuccess = false
                                innerScope.launch {
                                    onCatch(innerScope, t)
                                }
                                if (printStackTrace) {
                                    System.err.println("${t::class.java.simpleName}: ${t.message}")
                                    t.printStackTrace()
                                }
                                if (logStackTrace) {
                                    DefaultCoroutineScope().logToFile(t)
                                }
                            } else throw t
                        } finally {
                            // onFinally fires once per pass: after the first success or after the
                            // last attempt. For example, with maxExecutions = 3 and two failures,
                            // it follows the third try.
                            if (isSuccess || retryIndex == maxExecutions - 1) {
                                innerScope.launch {
                                    onFinally(innerScope)
                                }
                            }
                        }
                        if (isSuccess) break
                    }
                }

                // Wait remainder of interval if defined
                val duration = System.currentTimeMillis() - startTime
                if (interval != null && isActive) {
                    // For example, a 1000 ms interval after a 300 ms run waits 700 ms, so runs
                    // start about one interval apart.
                    val finalDelay = interval - duration
                    if (finalDelay.notZero) {
                        delay(finalDelay)
                    }
                }
            } while (interval != null && isActive) // repeat if interval is set
        }

        // Run with optional timeout; when the timeout expires the execution stops
        if (timeout != null) {
            withTimeoutOrNull(timeout.millis) {
                performAsync()
            }
            return@launch
        }
        performAsync()
    }
}

internal suspend fun launchExFinally(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // onFinally receives the passed scope as its receiver, not the caller's scope.
    onFinally(scope)
}
