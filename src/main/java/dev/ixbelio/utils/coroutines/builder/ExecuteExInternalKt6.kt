package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.withTimeout
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.duration.IDurationEx
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Runs [block] up to [maxExecutions] times until it succeeds and repeats that every [interval] while the context is active.
internal suspend inline fun <T> executeExInternal(
    timeout: IDurationEx?,
    mutex: Mutex?,
    coroutineContext: CoroutineContext,
    logStackTrace: Boolean,
    printStackTrace: Boolean,
    maxExecutions: Int,
    retryDelay: IDurationEx?,
    interval: IDurationEx?,
    crossinline onCatch: (suspend CoroutineScope.(throwable: Throwable) -> Unit),
    crossinline onFinally: (suspend CoroutineScope.() -> Unit),
    crossinline block: suspend CoroutineScope.(isRetry: Boolean) -> T
): T? {
    var result: T? = null

    withTimeout(timeout) {
        do {
            val time: Long = System.currentTimeMillis()
            (mutex ?: Mutex()).withLock {
                CoroutineScope(coroutineContext).apply {
                    var success = false
                    for (i in 0..<maxExecutions) {
                        val isRetry = i > 0
                        try {
                            if (isRetry && retryDelay != null) {
                                delay(retryDelay)
                            }
                            result = block.invoke(this, isRetry)
                            success = true
                            // Leaves the attempt loop on the first success; the finally below
                            // still runs with success set, so onFinally is launched once.
                            return@apply
                        } catch (e: Throwable) {
                            if (e !is CancellationException) {
                                success = false
                                launch {
                                    onCatch.invoke(this, e)
                                }
                                if (printStackTrace) {
                                    System.err.println("${e::class.java.simpleName}: ${e.message}")
                                    e.printStackTrace()
                                }
                                if (logStackTrace) {
                                    DefaultCoroutineScope().logToFile(e)
                                }
                            } else throw e
                        } finally {
                            // onFinally is launched once per pass: after a success or after the
                            // last attempt. With maxExecutions of zero or less, no attempt and no
                            // onFinally happen.
                            if (success || i == maxExecutions -1) {
                                launch {
                                    onFinally.invoke(this)
                                }
                            }
                        }
                    }
                }
            }

            val duration = System.currentTimeMillis() - time
            if (coroutineContext.isActive) {
                // Subtracts this pass's run time, so passes start about one interval apart: for
                // example, a 1 s interval and a 300 ms run wait 700 ms.
                interval?.minus(duration)?.let { remaining ->
                    if (remaining.notZero) delay(remaining)
                }
            }
        } while (interval != null && coroutineContext.isActive)
    }
    // Holds the last successful result, or null if no attempt succeeded.
    return result
}
