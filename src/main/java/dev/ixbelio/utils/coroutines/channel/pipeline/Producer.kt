/*
 * Wraps the Producer constructor so callers can build an IProducer from explicit params or from an
 * IParamsHolder receiver's params.
 */
package dev.ixbelio.utils.coroutines.channel.pipeline

import kotlinx.coroutines.channels.Channel

fun <T> producer(
    params: IProcessingParams = ProcessingParams(),
    outputChannel: Channel<IPipeValue<T>> = Channel(params.channelCapacity),
    identity: Identity = Id("Producer"),
    block: suspend IProducerScope<out T>.() -> Unit = {
        throw IllegalArgumentException("No producer block defined")
    }
): IProducer<T> = Producer(
    params = params,
    outputChannel = outputChannel,
    identity = identity,
    block = block
)

fun <T> IParamsHolder.producer(
    outputChannel: Channel<IPipeValue<T>> = Channel(params.channelCapacity),
    identity: Identity = Id("Producer"),
    block: suspend IProducerScope<out T>.() -> Unit = {
        throw IllegalArgumentException("No producer block defined")
    }
): IProducer<T> = Producer(
    params = params,
    outputChannel = outputChannel,
    identity = identity,
    block = block
)
