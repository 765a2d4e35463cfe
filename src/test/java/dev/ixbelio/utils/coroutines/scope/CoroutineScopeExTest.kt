/*
 * Tests the named scope classes: each runs work under its own CoroutineName, and cancelling a
 * scope cancels the jobs launched in it. Around every test the Main dispatcher is replaced by an
 * unconfined test dispatcher, so MainCoroutineScope can run on the JVM. A second test shows that
 * reset makes a cancelled scope usable again.
 */
package dev.ixbelio.utils.coroutines.scope

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class CoroutineScopeExTest {

    @Before
    fun setMain() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Puts the real Main back, so the replacement does not carry over into later tests.
     */
    @After
    fun resetMain() = Dispatchers.resetMain()

    @Test
    fun namedScopesRunWorkAndCancelWithTheirScope() = runBlocking {
        val scopes = listOf(
            DefaultCoroutineScope("default"),
            IoCoroutineScope("io"),
            MainCoroutineScope("main"),
            UnconfinedCoroutineScope("unconfined")
        )
        // Each async block reads back the name its scope put into the context, so the names come
        // out in the list's order.
        val names = scopes.map { scope -> scope.async { coroutineContext[CoroutineName]?.name }.await() }
        assertEquals(listOf("default", "io", "main", "unconfined"), names)
        val pending = scopes.map { it.launch { awaitCancellation() } }
        scopes.forEach { it.cancel() }
        // joinAll waits until each cancellation has finished, so isCancelled is settled when the
        // next line checks it.
        pending.joinAll()
        assertTrue(pending.all { it.isCancelled })
    }

    @Test
    fun resetMakesACancelledScopeUsableAgain() = runBlocking {
        val scope = DefaultCoroutineScope()
        scope.cancel()
        scope.reset()
        assertEquals(1, scope.async { 1 }.await())
        val pending = scope.launch { awaitCancellation() }
        // cancelAndJoin cancels the child launched above and waits for it, so pending is already
        // cancelled on the next line.
        scope.cancelAndJoin()
        assertTrue(pending.isCancelled)
    }
}
