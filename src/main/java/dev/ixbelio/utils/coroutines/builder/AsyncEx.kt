package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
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
            val lock = mutex ?: Mutex()
            lock.lock()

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
                        } else throw e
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
                lock.unlock()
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

/**
 * Creates an asynchronous coroutine with enhanced functionality for a [Deferred] result.
 *
 * Executes a provided suspendable block in a deferred fashion, supporting features like retries with delays,
 * cancellation, timeout handling, and exception reporting, etc.
 *
 * @param T The type of the method return value.
 * @param defaultValue A default value to provide in case of failure.
 * @param coroutineContext The context in which the coroutine should be executed.
 * @param startDelay Optional initial delay before starting the coroutine.
 * @param times The number of attempts to execute the block, default is 1.
 * @param retryDelay Optional delay between retries.
 * @param timeout Optional timeout duration for the coroutine execution.
 * @param mutex the mutex will be used for executing the method to avoid that multiple calls of this method running parallel and potentially cause problems.
 *              This can for example cause problems if something was written into a file and another process reads from
 *              it at the same time. The method might be called by multiple contexts. If the same mutex is passed to
 *              those calls, then only one of the methods will be executed and the other calls will wait until the
 *              currently running method is completed. If no mutex is passed, an internal mutex will be created and used.
 * @param printExceptions Flag indicating whether exceptions should be printed with its stacktrace. Default is utils settings.
 * @param logExceptions Flag indicating whether exceptions should be logged to a file. Default is utils settings.
 * @param name The name passed to the coroutine context.
 * @param isSuperVisionEnabled Whether supervision mode is enabled or not.
 * @param onCatch Callback invoked when an exception other than a cancellation is thrown.
 * @param onFinally Callback invoked after a successful attempt or after the last attempt.
 * @param block The block of code to execute asynchronously.
 *
 * @return A [Deferred] instance containing the result of the operation.
 */
fun <T> CoroutineScope.asyncEx(
    defaultValue: T,
    coroutineContext: CoroutineContext = this.coroutineContext,
    startDelay: IDurationEx? = null,
    times: Int = 1,
    retryDelay: IDurationEx? = null,
    timeout: IDurationEx? = null,
    mutex: Mutex? = null,
    printExceptions: Boolean = UtilsSettings.PRINT_EXCEPTIONS,
    logExceptions: Boolean = UtilsSettings.LOG_EXCEPTIONS,
    name: String? = null,
    isSuperVisionEnabled: Boolean = false,
    onCatch: suspend CoroutineScope.(e: Throwable) -> Unit = {},
    onFinally: suspend CoroutineScope.() -> Unit = {},
    block: suspend CoroutineScope.(isRetry: Boolean) -> T,
): Deferred<T> {
    // The passed context is combined with the name and supervision flag. The Deferred never fails
    // from block errors and always yields a value of type T.
    return async(coroutineContext.buildContext(name, isSuperVisionEnabled)) {
        //delay by start delay
        startDelay?.delay()

        // This checks the passed context, so a cancellation during the start delay returns
        // defaultValue without running the block.
        if (!coroutineContext.isActive) {
            return@async defaultValue
        }

        //create result
        var result: T = defaultValue

        //method to execute method attempts and handle exceptions
        suspend fun executeAttempts() {
            //use the passed mutex or a new one to guard the method execution
            (mutex ?: Mutex()).withLock {
                // Inside this async, coroutineContext refers to the parameter, not the async's own
                // context, so callbacks launched on this scope are not children of this coroutine.
                val scope = CoroutineScope(coroutineContext)

                //create variable to detect if the operation was successful
                var success = false

                // Example: times = 3 runs up to three attempts, and only the second and third are
                // preceded by retryDelay. With times <= 0 nothing runs, onFinally is never called
                // and defaultValue is returned.
                for (i in 0 until times) {
                    val isRetry = i > 0

                    //wait for the defined retry delay if this is a retry
                    if (isRetry) {
                        retryDelay?.delay()
                    }

                    try {
                        //perform action
                        result = scope.block(isRetry)
                        success = true
                    } catch (e: Throwable) {
                        // Cancellations are not passed to onCatch, printed or logged.
                        if (e !is CancellationException) {
                            success = false

                            // onCatch is launched and not awaited, so the next attempt does not
                            // wait for it.
                            scope.launch {
                                onCatch(e)
                            }

                            //print exceptions to console if enabled
                            if (printExceptions) {
                                System.err.println("${e::class.java.simpleName}: ${e.message}")
                                e.printStackTrace()
                            }

                            //log the exceptions to file if enabled
                            if (logExceptions) {
                                DefaultCoroutineScope().logToFile(e)
                            }
                        } else throw e
                    } finally {
                        //call finally method if the execution succeeded or this was the last attempt
                        if (success || i == times - 1) {
                            // onFinally fires once, after the first success or after the final
                            // failed attempt. It is launched and not awaited.
                            scope.launch {
                                onFinally()
                            }
                        }
                    }

                    if (success) break
                }
            }
        }

        //execute the method with timeout if a timeout is set; when it elapses the attempts stop
        if (timeout != null) {
            withTimeoutOrNull(timeout.millis) {
                executeAttempts()
            }
            return@async result
        }

        //run the method without timeout if no timeout is set
        executeAttempts()

        // This holds the value of the last successful attempt, or defaultValue if none succeeded.
        return@async result
    }
}
