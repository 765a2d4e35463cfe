package dev.ixbelio.utils.coroutines.channel.pipeline

import kotlinx.coroutines.flow.Flow

/**
 * A [IProcessingUnit] that has no input values but generates new values itself.
 *
 * **Note:** The input flow of the [process] method is ignored
 * and the [processSingle] method is a no-op.
 */
interface IProducer<T> : IProcessingUnit<Any, T> {

    /**
     * Create [Flow] of [IPipeValue] to transport outgoing elements.
     */
    fun produce(): Flow<IPipeValue<T>>

    /**
     * Return [produce] method as cold [Flow].
     * The receiver [Flow] is ignored.
     */
    override fun Flow<IPipeValue<Any>>.process(): Flow<IPipeValue<T>> = produce()

    /**
     * This is a no-op.
     */
    override suspend fun IProcessingScope<Any, T>.processSingle(value: Any) = Unit

    /**
     * Method to be called if the [produce] [Flow] has finished.
     * The default implementation calls [onProducingFinished].
     *
     * The receiver is the [IProducerScope] of the processing context.
     */
    override suspend fun IProducerScope<T>.onProcessingFinished() = onProducingFinished()

    /**
     * Method to be called if the [produce] [Flow] has finished.
     * The default implementation does nothing.
     *
     * The receiver is the [IProducerScope] of the processing context.
     */
    suspend fun IProducerScope<T>.onProducingFinished() = Unit
}
