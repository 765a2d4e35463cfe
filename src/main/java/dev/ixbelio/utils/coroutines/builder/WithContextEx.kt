/*
 * Runs a suspending block with retries, optional repetition and error hooks. executeExInternal
 * repeats rounds while an interval is set and the given context stays active. Each round holds a
 * mutex, tries the block up to maxExecutions times and writes a successful value into the shared
 * result reference. Errors go to onCatch and completion to onFinally, both launched in a scope
 * over the given context. withContextEx switches context through withContext and delegates to this
 * routine.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.delay
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

@Suppress("LongParameterList")
internal suspend fun <T : Any?> executeExInternal(
    timeout: IDurationEx?,
    mutex: Mutex?,
    coroutineContext: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: (suspend CoroutineScope.(error: Throwable) -> Unit)?,
    onFinally: (suspend CoroutineScope.() -> Unit)?,
    retryDelay: IDurationEx?,
    result: Ref.ObjectRef<T?>,
    block: suspend CoroutineScope.(isRetry: Boolean) -> T?,
    interval: IDurationEx?
) {
    do {
        val executionStart = System.currentTimeMillis()
        (mutex ?: Mutex()).withLock {
            // Hooks launched in this scope run alongside this function, which does not wait for
            // them.
            val coroutineScope = CoroutineScope(coroutineContext)

            // With maxExecutions 3, attempt 0 runs at once and attempts 1 and 2 each wait
            // retryDelay first; with 0 or less the block never runs and result keeps its earlier
            // value.
            for (i in 0 until maxExecutions) {
                val isLast = i == maxExecutions - 1
                var succeeded = false

                try {
                    val isRetry = i > 0
                    if (isRetry && retryDelay != null) {
                        delay(retryDelay)
                    }
                    // Only a successful attempt writes result, so a fully failed round leaves any
                    // value from an earlier round in place.
                    result.element = coroutineScope.block(isRetry)
                    succeeded = true
                } catch (error: Throwable) {
                    // a cancellation skips the error handlers and is rethrown, so no further execution runs
                    if (error !is CancellationException) {
                        // onCatch is launched once per failed attempt rather than awaited, so it
                        // may still be running when the next retry starts.
                        coroutineScope.launch {
                            onCatch?.invoke(this, error)
                        }
                        if (printStackTrace) {
                            System.err.println("${error::class.java.simpleName}: ${error.message}")
                            error.printStackTrace()
                        }
                        if (logStackTrace) {
                            DefaultCoroutineScope().logToFile(error)
                        }
                    } else throw error
                } finally {
                    // Fires at most once per round: on the first success, or after the final
                    // attempt whatever its outcome, including a rethrown cancellation.
                    if (succeeded || isLast) {
                        coroutineScope.launch { onFinally?.invoke(this) }
                    }
                }
                if (succeeded) break
            }
        }

        // With an interval of 1000 ms and a round taking 300 ms, the wait is 700 ms, so rounds
        // start about once per interval instead of a full interval after each round ends.
        val executionTime = (System.currentTimeMillis() - executionStart)
        if (coroutineContext.isActive && interval != null) {
            (interval - executionTime).also { duration ->
                if (duration.notZero) {
                    delay(duration)
                }
            }
        }
    } while (interval != null && coroutineContext.isActive)
}

/**
 * Same as [kotlinx.coroutines.withContext], with the options of [launchEx]: switches to
 * [coroutineContext] and returns the result of [block], or [returnOnCatch] if no execution
 * succeeds.
 */
@Suppress("LongParameterList")
suspend fun <T> withContextEx(
    returnOnCatch: T,
    coroutineContext: CoroutineContext,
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
    block: suspend CoroutineScope.(retry: Boolean) -> T
): T = withContext(coroutineContext.buildContext(name, isSuperVisionEnabled)) {
    executeExInternal(
        coroutineContext, returnOnCatch, interval, delayed, mutex, maxExecutions, retryDelay, timeout,
        printStackTrace, logStackTrace, onCatch, onFinally, block
    )
}
