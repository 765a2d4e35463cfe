/*
 * A reusable, named coroutine scope built on a SupervisorJob, rebuilt by reset after a cancel.
 */
package dev.ixbelio.utils.coroutines.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll

/**
 * A scope named [scopeName] on [dispatcher], with a [SupervisorJob], so one failing child does
 * not cancel the others.
 */
open class CoroutineScopeEx(
    private val dispatcher: CoroutineDispatcher,
    private val scopeName: String = ICoroutineScopeEx.DEFAULT_NAME
) : ICoroutineScopeEx {

    override var coroutineContext: CoroutineContext = newContext()
        protected set

    private fun newContext() = SupervisorJob() + dispatcher + CoroutineName(scopeName)

    /**
     * Cancels the running coroutines and starts over with a new job, so the scope can be used
     * again after a cancel.
     */
    override fun reset() {
        // Coroutines of the old job are cancelled; coroutines launched afterwards belong to the
        // new job.
        coroutineContext.job.cancel()
        coroutineContext = newContext()
    }

    /**
     * Afterwards the job is cancelled, so later launches are cancelled at once until reset.
     */
    override suspend fun cancelAndJoin() = coroutineContext.job.cancelAndJoin()

    /**
     * Joins only the children present at the call, since the SupervisorJob stays active and
     * joining it would suspend until a cancel.
     */
    override suspend fun join() = coroutineContext.job.children.toList().joinAll()
}
