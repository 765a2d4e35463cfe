package dev.ixbelio.utils.coroutines.channel.pipeline

/**
 * Adds no members, so every [IProcessingUnit] method applies unchanged.
 */
interface IProcessor<I, O> : IProcessingUnit<I, O>
