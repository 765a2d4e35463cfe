/*
 * Wraps the Processor constructor so callers can build an IProcessor from explicit params or from
 * an IParamsHolder receiver's params.
 */
package dev.ixbelio.utils.coroutines.channel.pipeline

import kotlinx.coroutines.channels.Channel

fun <I, O> processor(
    params: IProcessingParams = ProcessingParams(),
    outputChannel: Channel<IPipeValue<O>> = Channel(params.channelCapacity),
    identity: Identity = Id("Processor"),
    block: suspend IProcessingScope<out I, out O>.(input: I) -> Unit
): IProcessor<I, O> = Processor(
    params = params,
    outputChannel = outputChannel,
    identity = identity,
    block = block
)

fun <I, O> IParamsHolder.processor(
    outputChannel: Channel<IPipeValue<O>> = Channel(params.channelCapacity),
    identity: Identity = Id("Processor"),
    block: suspend IProcessingScope<out I, out O>.(input: I) -> Unit
): IProcessor<I, O> = Processor(
    params = params,
    outputChannel = outputChannel,
    identity = identity,
    block = block
)
