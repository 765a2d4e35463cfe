package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

fun buildContext(
    coroutineContext: CoroutineContext,
    name: String?,
    isSuperVisionEnabled: Boolean
): CoroutineContext {
    val context = coroutineContext
        .let { ctx ->
            name?.let { ctx + CoroutineName(name) } ?: ctx
        }
        .let { ctx ->
            if (isSuperVisionEnabled)
                // Replaces any Job already in the context.
                ctx + SupervisorJob()
            else ctx
        }
    return context
}

@Suppress("LongParameterList")
suspend inline fun <T> executeExInternal(
    coroutineContext: CoroutineContext,
    returnOnCatch: T,
    interval: IDurationEx? = null,
    delayed: IDurationEx? = null,
    mutex: Mutex? = null,
    maxExecutions: Int = Int.MAX_VALUE,
    retryDelay: IDurationEx? = null,
    timeout: IDurationEx? = null,
    printStackTrace: Boolean = true,
    logStackTrace: Boolean = false,
    onCatch: (suspend CoroutineScope.(Throwable) -> Unit)?,
    onFinally: (suspend CoroutineScope.() -> Unit)?,
    crossinline block: suspend CoroutineScope.(Boolean) -> T
): T {
    delayed?.delay()
    // Cancelled during the initial delay, so block is skipped.
    if (!coroutineContext.isActive) {
        return returnOnCatch
    }
    var result: T = returnOnCatch

    // Runs the block until it succeeds or maxExecutions is reached, repeated every interval.
    val execute: suspend () -> Unit = {
        do {
            // Taken before waiting for the mutex, so time spent waiting for the lock counts
            // against the interval.
            val startTime = System.currentTimeMillis()
            (mutex ?: Mutex()).withLock {
                val cs: CoroutineScope = CoroutineScope(coroutineContext)
                var succeeded = false
                // With maxExecutions of zero or less, block never runs and returnOnCatch is
                // returned.
                for (executions in 0 until maxExecutions) {
                    val after = executions > 0 // Flag to check if this is a retry execution
                    try {
                        if (after) retryDelay?.delay()
                        result = block(cs, after)
                        succeeded = true
                    } catch (throwable: Throwable) {
                        if (throwable !is CancellationException) {
                            succeeded = false
                            // Handlers are launched, not awaited, so they may still run after this
                            // function returns.
                            cs.launch { onCatch?.invoke(this, throwable) }
                            if (printStackTrace) {
                                System.err.println("${throwable.javaClass.simpleName}: ${throwable.message}")
                                throwable.printStackTrace()
                            }
                            if (logStackTrace) {
                                DefaultCoroutineScope().logToFile(throwable)
                            }
                        }
                    } finally {
                        // Launches onFinally once per round: on the first success or after the
                        // last attempt.
                        if (succeeded || executions == maxExecutions - 1) {
                            cs.launch { onFinally?.invoke(this) }
                        }
                    }
                    if (succeeded) break
                }
            }
            val dif = System.currentTimeMillis() - startTime
            if (coroutineContext.isActive) {
                // Waits only for the rest of the interval: a 1000 ms interval minus a 300 ms run
                // delays 700 ms.
                interval?.minus(dif)
                    ?.takeIf { it.notZero }
                    ?.delay()
            }
        } while (interval != null && coroutineContext.isActive)
    }

    // When the timeout expires the executions are run again without a timeout.
    if (timeout == null || withTimeoutOrNull(timeout.millis) { execute() } == null) {
        // Also reached when no timeout is set. execute returns Unit, so null from
        // withTimeoutOrNull only means the timeout fired.
        execute()
    }
    return result
}
