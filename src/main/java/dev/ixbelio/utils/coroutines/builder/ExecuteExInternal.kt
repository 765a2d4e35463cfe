/*
 * Runs a suspending block with retries, optional mutual exclusion, a repeat interval and a
 * timeout, and reports failures through onCatch and onFinally callbacks that are launched rather
 * than awaited. All three executeExInternal variants work the same way. An outer do-while round
 * measures its own runtime. A mutex-guarded inner loop calls the block up to maxExecutions times
 * until one call returns without throwing. The round then waits the interval minus its runtime
 * before starting again. The variants differ in how the result leaves the function (a
 * caller-supplied Ref, a default value, or null) and in which timeout call wraps the rounds. The
 * remaining functions and classes pass a throwable and scope to an onCatch or onFinally handler
 * and suspend until it returns.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.withTimeout
import dev.ixbelio.utils.time.base.minus
import dev.ixbelio.utils.time.delay
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Results go into the caller's Ref instead of being returned, so a value stored by a successful
 * call stays readable there however this call ends. A failed call never writes the Ref. With
 * maxExecutions of zero or less the inner loop is skipped: block, onCatch and onFinally are never
 * called, yet interval rounds still repeat.
 */
@Suppress("LongParameterList")
internal suspend fun <T> executeExInternal(
    context: CoroutineContext,
    printStackTrace: Boolean,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit,
    onFinally: suspend CoroutineScope.() -> Unit,
    block: suspend CoroutineScope.(Boolean) -> T,
    result: Ref.ObjectRef<T?>,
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

            // Taken before the mutex is acquired, so time spent waiting for the lock counts toward
            // the round and shortens the interval wait that follows.
            val curStartTime = System.currentTimeMillis()

            (mutex ?: Mutex()).withLock {

                // CoroutineScope(context) reuses the Job already in context when there is one, so
                // the launched callbacks become its children and are cancelled with it; otherwise
                // a new Job is created for this round.
                val myScope = CoroutineScope(context)
                // Reset every round, so each round starts again at attempt 0, where isRetry is
                // false.
                var succeeded = false

                for (attempt in 0..<maxExecutions) {

                    val isRetry = attempt > 0

                    try {

                        // The retry pause comes before the call, so the first attempt starts at
                        // once and the last failed attempt is not followed by an extra wait.
                        if (isRetry && retryDelay != null) {
                            (retryDelay).delay()
                        }

                        result.element = block.invoke(myScope, isRetry)

                        succeeded = true

                    } catch (throwable: Throwable) {

                        // Cancellation, including a timeout's TimeoutCancellationException, is
                        // rethrown so it ends the loop; every other Throwable, Errors included,
                        // counts as a failed attempt and the loop moves on.
                        if (throwable !is CancellationException) {

                            succeeded = false

                            // onCatch is launched, not awaited: the next attempt may start before
                            // the handler runs, and handlers for several failures can overlap.
                            myScope.launch {
                                onCatch.invoke(myScope, throwable)
                            }

                            if (printStackTrace) {
                                // The short class name and message go to standard error ahead of
                                // the full trace.
                                System.err.println("${throwable.javaClass.simpleName}: ${throwable.message}")
                                throwable.printStackTrace()
                            }
                            if (logStackTrace) {
                                // A new DefaultCoroutineScope is created for every logged failure.
                                DefaultCoroutineScope().logToFile(throwable)
                            }

                        } else throw throwable

                    } finally {

                        // onFinally runs after a success or after the last attempt
                        if (succeeded || attempt == maxExecutions - 1) {
                            // Example with maxExecutions 3: failures at attempts 0 and 1 and a
                            // success at 2 give two onCatch launches and one onFinally. Three
                            // failures give three onCatch launches and one onFinally from attempt
                            // 2. A CancellationException at attempt 0 or 1 launches none.
                            myScope.launch { onFinally.invoke(myScope) }
                        }

                    }

                    if (succeeded) {
                        break
                    }

                }

            }

            // Wall-clock milliseconds for the whole round, including lock waiting, retries and
            // retry delays.
            val runtime = System.currentTimeMillis() - curStartTime
            // CoroutineContext.isActive is true for a context without a Job, so such a context
            // keeps rounds repeating until a CancellationException, such as the timeout's, ends
            // the call.
            if (context.isActive && interval != null) {
                // Subtracting the runtime makes rounds start about one interval apart: an interval
                // of 1000 ms and a round of 300 ms leave a 700 ms wait.
                val delay = (interval - runtime)
                if (delay.notZero) {
                    delay.delay()
                }
            }

        } while (interval != null && context.isActive)

    }

    // The timeout bounds all rounds and retries together, not each attempt, so one slow round can
    // use up the whole limit.
    if (timeout != null) {
        withTimeout(timeout.toLong()) { execute() }
    } else {
        // Without a timeout, an interval-driven call ends only when context stops being active or
        // a CancellationException escapes.
        execute()
    }

}

/**
 * Each addition replaces any element with the same key, so a non-null name overrides an existing
 * CoroutineName. The SupervisorJob has no parent and replaces the context's Job. Cancelling the
 * original Job therefore does not reach coroutines started with the returned context, and a
 * failing child does not cancel its siblings.
 */
fun CoroutineContext.buildContext(
    name: String?,
    isSuperVisionEnabled: Boolean
): CoroutineContext {
    return this
        .let { ctx ->
            name?.let { ctx + CoroutineName(name) } ?: ctx
        }
        .let { ctx ->
            if (isSuperVisionEnabled)
                ctx + SupervisorJob()
            else ctx
        }
}

/**
 * Unlike the Ref-based overload, this one first waits for delayed and returns returnOnCatch at
 * once if the context is inactive. It returns the last successful block result, or returnOnCatch
 * when no call succeeded.
 */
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
    noinline onCatch: (suspend CoroutineScope.(Throwable) -> Unit)?,
    noinline onFinally: (suspend CoroutineScope.() -> Unit)?,
    crossinline block: suspend CoroutineScope.(Boolean) -> T
): T {
    delayed?.delay()
    // Checked after delayed, so a context that became inactive during that wait returns the
    // default without calling block.
    if (!coroutineContext.isActive) {
        return returnOnCatch
    }
    // Only a successful call overwrites this, so failures leave the last good value or the default
    // in place.
    var result: T = returnOnCatch

    // Runs the block until it succeeds or maxExecutions is reached, repeated every interval.
    val execute: suspend () -> Unit = {
        do {
            val startTime = System.currentTimeMillis()
            (mutex ?: Mutex()).withLock {
                // A new scope each round over the same context, so launched handlers join that
                // context's Job when it has one.
                val cs: CoroutineScope = CoroutineScope(coroutineContext)
                var succeeded = false
                for (executions in 0 until maxExecutions) {
                    val isRetry = executions > 0 // Flag to check if this is a retry execution
                    try {
                        if (isRetry) retryDelay?.delay()
                        result = block(cs, isRetry)
                        succeeded = true
                    } catch (throwable: Throwable) {
                        if (throwable !is CancellationException) {
                            succeeded = false
                            // Inside launch, this is the new child coroutine, so onCatch receives
                            // that child scope rather than cs; the Ref-based overload passes its
                            // round scope instead.
                            cs.launch { onCatch?.invoke(this, throwable) }
                            if (printStackTrace) {
                                System.err.println("${throwable.javaClass.simpleName}: ${throwable.message}")
                                throwable.printStackTrace()
                            }
                            if (logStackTrace) {
                                DefaultCoroutineScope().logToFile(throwable)
                            }
                        } else throw throwable
                    } finally {
                        // With the default maxExecutions of Int.MAX_VALUE, the last-attempt case
                        // is in practice never reached, so onFinally follows only a success.
                        if (succeeded || executions == maxExecutions - 1) {
                            cs.launch { onFinally?.invoke(this) }
                        }
                    }
                    if (succeeded) break
                }
            }
            val dif = System.currentTimeMillis() - startTime
            if (coroutineContext.isActive) {
                // A null interval skips this wait and also ends the do-while after a single round.
                interval?.minus(dif)
                    ?.takeIf { it.notZero }
                    ?.delay()
            }
        } while (interval != null && coroutineContext.isActive)
    }

    // When the timeout expires the executions stop and the last successful result is returned.
    if (timeout == null) {
        execute()
    } else {
        // withTimeoutOrNull turns its own expiry into a null that is discarded, so the caller gets
        // the result instead of a timeout exception; cancellation from outside still propagates.
        withTimeoutOrNull(timeout.millis) { execute() }
    }
    return result
}

/** runs the finally block */
internal suspend inline fun runFinally4(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) = onFinally(scope)

/** runs the finally block */
internal suspend inline fun runFinally5(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) = onFinally(scope)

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
    // Stays null unless some call succeeds, so a run where every call failed returns the same
    // value as a block that returned null.
    var result: T? = null

    // The nullable IDurationEx goes straight to this package's withTimeout overload rather than
    // being checked here.
    withTimeout(timeout) {
        do {
            val time: Long = System.currentTimeMillis()
            (mutex ?: Mutex()).withLock {
                // apply makes the round scope this, so the launch calls below start its children,
                // and return@apply leaves the attempt loop at once.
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
                            // Returning from apply still runs the finally below first, so
                            // onFinally is launched for the success before the round ends.
                            return@apply
                        } catch (e: Throwable) {
                            if (e !is CancellationException) {
                                success = false
                                launch {
                                    // Here this is the launched child coroutine, as in the
                                    // default-value overload.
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
                            // Example: with maxExecutions 1, onFinally is launched after the
                            // single attempt whether it succeeded or failed.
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
                interval?.minus(duration)?.let { remaining ->
                    if (remaining.notZero) delay(remaining)
                }
            }
        } while (interval != null && coroutineContext.isActive)
    }
    return result
}

/** runs the finally block */
internal suspend inline fun runFinally6Lambda1(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) = onFinally(scope)

/** runs the catch block */
internal suspend inline fun runCatch6(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend (CoroutineScope, Throwable) -> Unit
) = onCatch(scope, throwable)

/** runs the finally block */
internal suspend inline fun runFinally6Lambda3(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) = onFinally(scope)

/** runs the finally block */
internal suspend inline fun runFinally6Lambda4(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) = onFinally(scope)

/** runs the finally block */
internal suspend inline fun runFinally7(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) = onFinally(scope)

/** runs the catch block */
internal suspend inline fun runCatch8(
    throwable: Throwable,
    scope: CoroutineScope,
    onCatch: suspend (CoroutineScope, Throwable) -> Unit
) = onCatch(scope, throwable)

// onCatch runs in the receiving coroutine's scope, not in the captured one.
internal suspend fun CoroutineScope.withTimeout1Catch(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    // Passing this as the first argument to an extension-typed lambda makes it the handler's
    // receiver.
    onCatch(this, throwable)
}

/**
 * Calls onFinally directly with scope as its receiver and suspends until it returns, so the caller
 * waits for it and sees its exceptions, unlike the launched callbacks in the loops.
 */
internal suspend fun withTimeout1Finally1(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

/**
 * The same direct call: onFinally runs in the current coroutine with scope as receiver.
 */
internal suspend fun withTimeout1Finally3(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

/**
 * Suspends for the whole handler run, and any exception from onFinally propagates to the caller.
 */
internal suspend fun withTimeout1Finally4(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

// onCatch runs in the receiving coroutine's scope, not in the captured one.
internal suspend fun CoroutineScope.withTimeout2Catch(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    // Using this as the receiver means the handler sees the calling coroutine's scope.
    onCatch(this, throwable)
}

/**
 * onFinally runs in the current coroutine with the passed scope as receiver.
 */
internal suspend fun withTimeout2Finally1(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

/**
 * The caller suspends here until onFinally completes.
 */
internal suspend fun withTimeout2Finally3(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

/**
 * Exceptions from onFinally are not caught here and reach the caller.
 */
internal suspend fun withTimeout2Finally4(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    onFinally(scope)
}

/**
 * Both methods pass the stored throwable to onCatch with the scope the caller supplies. Here
 * onCatch takes the scope as a plain first parameter, not as a receiver.
 */
class ExecuteExInternalCatch3(
    private val throwable: Throwable,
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

    // onCatch runs in the scope this block was started in, not in the outer scope
    suspend fun invokeSuspend(receiver: CoroutineScope) = onCatch.invoke(receiver, throwable)
    /**
     * The same call as invokeSuspend, returning whatever onCatch returns.
     */
    suspend fun invokeSuspendForInline(receiver: CoroutineScope) = onCatch.invoke(receiver, throwable)
}

/**
 * Because it is inline, a lambda passed as onCatch is inlined here. It runs in the calling
 * coroutine with scope as receiver, with no launch and no separate object.
 */
private suspend inline fun executeExInternalCatch3(
    scope: CoroutineScope,
    throwable: Throwable,
    crossinline onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    scope.onCatch(throwable)
}

/**
 * Works like ExecuteExInternalCatch3: each method passes the held throwable to onCatch together
 * with the caller's scope.
 */
class ExecuteExInternalCatch13(
    private val throwable: Throwable,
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

    // onCatch runs in the scope this block was started in, not in the outer scope
    suspend fun invokeSuspend(receiver: CoroutineScope) = onCatch.invoke(receiver, throwable)
    suspend fun invokeSuspendForInline(receiver: CoroutineScope) = onCatch.invoke(receiver, throwable)
}

/**
 * Unlike the Catch classes, these methods take no argument and pass the stored scope to onFinally.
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

    suspend fun invokeSuspend() = onFinally.invoke(scope)
    suspend fun invokeSuspendForInline() = onFinally.invoke(scope)
}

/**
 * The inlined handler runs in the calling coroutine, with the passed scope as its receiver.
 */
private suspend inline fun executeExInternalFinally2(
    scope: CoroutineScope,
    crossinline onFinally: suspend CoroutineScope.() -> Unit
) {
    scope.onFinally()
}

/**
 * Each method runs onFinally with the scope given at construction.
 */
class ExecuteExInternalFinally12(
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

    suspend fun invokeSuspend() = onFinally.invoke(scope)
    suspend fun invokeSuspendForInline() = onFinally.invoke(scope)
}

/**
 * The scope is fixed when the object is built, not chosen at call time.
 */
class ExecuteExInternalFinally14(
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

    suspend fun invokeSuspend() = onFinally.invoke(scope)
    suspend fun invokeSuspendForInline() = onFinally.invoke(scope)
}

/**
 * Both methods suspend until onFinally returns for the stored scope.
 */
class ExecuteExInternalFinally15(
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

    suspend fun invokeSuspend() = onFinally.invoke(scope)
    suspend fun invokeSuspendForInline() = onFinally.invoke(scope)
}

/**
 * The function fields use receiver types, and invoke is private, so the call syntax obj() compiles
 * only inside this class.
 */
private class ExecuteExInternalFinally(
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
    private suspend operator fun invoke() {
        // invoke passes scope as the receiver of the extension-typed lambda.
        onFinally.invoke(scope)
    }
}

/**
 * Runs [onCatch] with the caught [throwable] on the receiving scope.
 */
internal suspend fun CoroutineScope.executeExInternalOnCatch(
    throwable: Throwable,
    onCatch: suspend CoroutineScope.(Throwable) -> Unit
) {
    // The implicit receiver this is passed on, so the handler sees the caller's scope.
    onCatch(throwable)
}

/**
 * Runs [onFinally] on the outer [scope], not on the receiving scope.
 */
internal suspend fun CoroutineScope.executeExInternalOnFinally7(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // Runs in the current coroutine and suspends until the handler finishes; only the receiver
    // seen inside the handler comes from scope.
    scope.onFinally()
}

/**
 * Runs [onFinally] on the outer [scope], not on the receiving scope.
 */
internal suspend fun CoroutineScope.executeExInternalOnFinally8(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // No new coroutine is started, so an exception from onFinally reaches the caller.
    scope.onFinally()
}

/**
 * Runs [onFinally] on the outer [scope], not on the receiving scope.
 */
internal suspend fun CoroutineScope.executeExInternalOnFinally9(
    scope: CoroutineScope,
    onFinally: suspend CoroutineScope.() -> Unit
) {
    // The caller waits here until onFinally completes with scope as its receiver.
    scope.onFinally()
}
