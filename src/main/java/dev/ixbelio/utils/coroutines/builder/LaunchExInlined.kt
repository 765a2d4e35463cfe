package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.delay

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Internal implementation of the extended coroutine execution logic.
 *
 * This function runs the provided suspend [block] on a scope built from [coroutineContext].
 * It applies retries, retry delays, interval delays, mutex locking, error handling and
 * completion hooks.
 *
 * @param coroutineContext context on which the execution is bound
 * @param interval minimum time between the start of successive executions; if set, the execution
 *   is repeated as long as [coroutineContext] is active
 * @param maxExecutions maximum number of attempts until [block] succeeds
 * @param retryDelay delay between retries
 * @param printStackTrace print exceptions to stderr
 * @param logStackTrace log exceptions to file
 * @param onCatch optional error handler
 * @param onFinally optional hook executed after the successful or the last attempt
 * @param mutex optional mutex to synchronize multiple scheduled tasks
 * @param result internal Ref holder for storing the result
 * @param block the suspend function to execute
 */
internal suspend fun <T> CoroutineScope.executeExInternal(
    mutex: Mutex?,
    coroutineContext: CoroutineContext,
    maxExecutions: Int,
    printStackTrace: Boolean,
    logStackTrace: Boolean,
    onCatch: (suspend CoroutineScope.(Throwable) -> Unit)?,
    onFinally: (suspend CoroutineScope.() -> Unit)?,
    retryDelay: IDurationEx?,
    result: Ref.ObjectRef<T>,
    block: suspend CoroutineScope.(isRetry: Boolean) -> T,
    interval: IDurationEx?
) {
    // with an interval the execution is repeated until the context gets inactive
    do {
        val start = System.currentTimeMillis()

        //use mutex to sync access. if we not provide one, we just use a new one
        (mutex ?: Mutex()).withLock {
            val scope = CoroutineScope(coroutineContext)
            var succeeded = false

            for (executionIndex in 0 until maxExecutions) {
                val isRetry = executionIndex > 0

                try {
                    if (isRetry) {
                        // The retry delay comes before a retry, never before the first attempt.
                        retryDelay?.let { delay(it) }
                    }
                    // result changes only on success, so failed attempts keep the previous value.
                    result.element = scope.block(isRetry)
                    succeeded = true
                } catch (e: Throwable) {
                    // never call onCatch()-callback for a CancellationException!
                    if (e !is CancellationException) {
                        // onCatch is launched on the scope and not awaited, so the next retry can
                        // start before the handler finishes.
                        scope.launch {
                            onCatch?.invoke(this, e)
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
                    // onFinally fires once per round: after the first success, or after the final
                    // attempt when all fail. With maxExecutions 3 and every attempt failing, it
                    // fires after index 2. With maxExecutions of zero or less, neither the block
                    // nor any hook runs.
                    if (succeeded || executionIndex == maxExecutions - 1) {
                        scope.launch {
                            onFinally?.invoke(this)
                        }
                    }
                }
                if (succeeded) break
            }
        }

        if (interval != null && coroutineContext.isActive) {
            // Elapsed milliseconds since the round started. For an interval of 1000 ms and a 300
            // ms round, the wait is 700 ms, so starts stay about 1000 ms apart.
            val elapsed = System.currentTimeMillis() - start
            interval.minus(elapsed).let { remaining ->
                if (remaining.notZero) {
                    // A zero remainder skips the delay call.
                    delay(remaining)
                }
            }
        }
    } while (interval != null && coroutineContext.isActive)
}
