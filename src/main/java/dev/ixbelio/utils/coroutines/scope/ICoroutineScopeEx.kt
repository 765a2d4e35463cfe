package dev.ixbelio.utils.coroutines.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Default sub-coroutine definition.
 */
interface ICoroutineScopeEx: CoroutineScope {

    companion object {
        /**
         * The scope subclasses repeat this text as a literal default, so changing it here leaves
         * their default unchanged.
         */
        const val DEFAULT_NAME = "UNNAMED SCOPE"
    }

    /**
     * Reset coroutine scope.
     */
    fun reset()

    /**
     * Provides access to the [CoroutineContext] associated
     * to the [CoroutineScope], which is either the currentContext of the underlying coroutine,
     * or the context provided by [CoroutineScope] itself
     */
    override val coroutineContext: CoroutineContext

    /**
     * Cancels and waits for coroutine scope finish.
     */
    suspend fun cancelAndJoin()

    /**
     * Waits for coroutine scope finish.
     */
    suspend fun join()
}
