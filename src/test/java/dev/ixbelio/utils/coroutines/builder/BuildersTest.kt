/*
 * Exercises the coroutine builders launchEx, asyncEx, withContextEx and executeExInternal under
 * runTest, whose virtual clock lets currentTime confirm how long delays, retries and timeouts
 * took. The tests pin down these rules: a failed block runs again with retry = true until it
 * succeeds or maxExecutions runs are used up. onCatch gets each failure except cancellation, and
 * onFinally runs once per launch. An interval repeats the block until its job is cancelled, a
 * timeout ends every remaining attempt, and a shared mutex lets one block run at a time. The async
 * variants return their default when every attempt fails or times out.
 */
package dev.ixbelio.utils.coroutines.builder

import dev.ixbelio.utils.time.duration.milliseconds
import java.util.concurrent.Executors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref

@OptIn(ExperimentalCoroutinesApi::class)
class BuildersTest {

    @Test
    fun launchExRetriesAfterStartDelayAndReportsCatchAndFinally() = runTest {
        val retries = mutableListOf<Boolean>()
        val caught = mutableListOf<String?>()
        var finallyCount = 0
        val job = this.launchEx(
            delayed = 100.milliseconds,
            maxExecutions = 3,
            retryDelay = 50.milliseconds,
            mutex = Mutex(),
            printStackTrace = false,
            onCatch = { caught += it.message },
            onFinally = { finallyCount++ }
        ) { retry ->
            retries += retry
            // Fails on the first two runs and succeeds on the third.
            if (retries.size < 3) throw IllegalStateException("try ${retries.size}")
        }
        advanceUntilIdle()
        assertTrue(job.isCompleted)
        // Only the first run gets retry = false.
        assertEquals(listOf(false, true, true), retries)
        assertEquals(listOf("try 1", "try 2"), caught)
        // onFinally runs once for the whole launch, not once per attempt.
        assertEquals(1, finallyCount)
        // A 100 ms start delay plus two 50 ms retry delays gives 200 ms of virtual time.
        assertEquals(200L, currentTime)
    }

    @Test
    fun launchExStopsRetryingAfterSuccessAndRunsFinallyAfterLastFailedAttempt() = runTest {
        var runs = 0
        var finallyCount = 0
        // Succeeds on its first run, so it runs once despite maxExecutions = 5.
        this.launchEx(maxExecutions = 5, printStackTrace = false, onFinally = { finallyCount++ }) { runs++ }
        this.launchEx(maxExecutions = 2, printStackTrace = false, onFinally = { finallyCount++ }) {
            runs++
            error("always")
        }
        advanceUntilIdle()
        // One run for the first launch plus two failing runs for the second gives 3. The second
        // launch still gets its onFinally after its last failure.
        assertEquals(3, runs)
        assertEquals(2, finallyCount)
    }

    @Test
    fun launchExDoesNotPassCancellationToOnCatch() = runTest {
        val caught = mutableListOf<Throwable>()
        var finallyCount = 0
        this.launchEx(onCatch = { caught += it }, onFinally = { finallyCount++ }) {
            throw CancellationException("cancelled")
        }
        advanceUntilIdle()
        // A CancellationException thrown by the block is not passed to onCatch, yet onFinally
        // still runs.
        assertTrue(caught.isEmpty())
        assertEquals(1, finallyCount)
    }

    @Test
    fun launchExRepeatsEveryIntervalUntilCancelled() = runTest {
        var runs = 0
        val job = this.launchEx(interval = 100.milliseconds) { runs++ }
        advanceTimeBy(350)
        job.cancel()
        advanceUntilIdle()
        // Runs at 0, 100, 200 and 300 ms fall within the 350 ms advanced before the cancel, so 4
        // runs.
        assertEquals(4, runs)
    }

    @Test
    fun launchExIntervalStopsWhenItsJobIsCancelled() = runTest {
        var runs = 0
        lateinit var job: Job
        job = this.launchEx(interval = 1.milliseconds) {
            // Thread.sleep spends real time only; the virtual clock does not move.
            Thread.sleep(1) // each run takes the whole interval
            if (++runs == 3) job.cancel()
            // The throw on run ten ends the loop in any case so the test cannot spin forever; the
            // assertion expects three runs.
            if (runs == 10) throw CancellationException("still running")
        }
        advanceUntilIdle()
        assertEquals(3, runs)
    }

    @Test
    fun launchExStopsWhenTheTimeoutFires() = runTest {
        var runs = 0
        this.launchEx(timeout = 100.milliseconds, maxExecutions = 3) {
            runs++
            delay(300)
        }
        advanceUntilIdle()
        // The 100 ms timeout cuts off the first 300 ms run and no retry follows, so one run ending
        // at 100 ms.
        assertEquals(1, runs)
        assertEquals(100L, currentTime)
    }

    @Test
    fun launchExWithSharedMutexRunsOneBlockAtATime() = runTest {
        val mutex = Mutex()
        var running = 0
        var maxRunning = 0
        repeat(2) {
            this.launchEx(mutex = mutex) {
                maxRunning = maxOf(maxRunning, ++running)
                delay(100)
                running--
            }
        }
        advanceUntilIdle()
        // With a shared mutex the two 100 ms blocks never overlap, so at most one runs and they
        // take 200 ms in total.
        assertEquals(1, maxRunning)
        assertEquals(200L, currentTime)
    }

    @Test
    fun asyncExReturnsDefaultOnFailureAndWithContextExSwitchesContext() = runTest {
        // A failing block makes asyncEx complete with its default value instead of throwing.
        assertEquals("default", asyncEx("default", printExceptions = false) { error("fails") }.await())
        assertEquals("value", asyncEx("default") { "value" }.await())

        // A single named thread lets the result prove where the block ran; use closes the
        // dispatcher afterwards.
        Executors.newSingleThreadExecutor { Thread(it, "worker") }.asCoroutineDispatcher().use { worker ->
            val result = withContextEx(-1, worker, maxExecutions = 2, printStackTrace = false) { retry ->
                if (!retry) error("first try")
                Thread.currentThread().name.length
            }
            // The first try fails, and the retry runs on the worker thread and returns the length
            // of its name, 6.
            assertEquals("worker".length, result)
            // Without more executions a single failure returns the default, -1.
            assertEquals(-1, withContextEx(-1, worker, printStackTrace = false) { error("fails") })
        }
    }

    @Test
    fun asyncExAndWithContextExStopAtTheTimeout() = runTest {
        var runs = 0
        val slow: suspend CoroutineScope.(Boolean) -> String = { runs++; delay(300); "value" }
        assertEquals("default", asyncEx("default", times = 3, timeout = 100.milliseconds, block = slow).await())
        assertEquals("default", withContextEx("default", EmptyCoroutineContext, maxExecutions = 3, timeout = 100.milliseconds, block = slow))
        // Each builder makes one run cut off at 100 ms with no retry: 2 runs and 200 ms in total,
        // not 3 runs each.
        assertEquals(2, runs)
        assertEquals(200L, currentTime)
    }

    @Test
    fun executorsStopRetryingWhenCancelled() = runTest {
        // One counter for each of the four ways executeExInternal is called below.
        val runs = IntArray(4)
        val jobs = listOf(
            launch {
                executeExInternal(context = coroutineContext, printStackTrace = false, onCatch = {}, onFinally = {},
                    block = { runs[0]++; delay(100) }, result = Ref.ObjectRef<Unit?>(), interval = null, mutex = null,
                    maxExecutions = 3, retryDelay = null, timeout = null, logStackTrace = false)
            },
            launch {
                executeExInternal<Unit>(timeout = null, mutex = null, coroutineContext = coroutineContext, logStackTrace = false,
                    printStackTrace = false, maxExecutions = 3, retryDelay = null, interval = null, onCatch = {}, onFinally = {}
                ) { runs[1]++; delay(100) }
            },
            launch {
                executeExInternal(mutex = null, coroutineContext = coroutineContext, maxExecutions = 3, printStackTrace = false,
                    logStackTrace = false, onCatch = null, onFinally = null, retryDelay = null, result = Ref.ObjectRef<Unit>(),
                    block = { runs[2]++; delay(100) }, interval = null)
            },
            launch {
                executeExInternal(timeout = null, mutex = null, coroutineContext = coroutineContext, maxExecutions = 3,
                    printStackTrace = false, logStackTrace = false, onCatch = null, onFinally = null, retryDelay = null,
                    result = Ref.ObjectRef<Unit?>(), block = { runs[3]++; delay(100) }, interval = null)
            }
        )
        // At 50 ms every block is inside its first 100 ms delay.
        advanceTimeBy(50)
        jobs.forEach { it.cancel() }
        advanceUntilIdle()
        // Each block ran once: cancellation stops the retries even though maxExecutions is 3.
        assertEquals(listOf(1, 1, 1, 1), runs.toList())
    }
}
