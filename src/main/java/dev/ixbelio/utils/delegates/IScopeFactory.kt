package dev.ixbelio.utils.delegates

/**
 * Factory for the [IOnChangedScope] subtype that a delegate with an untyped owner uses.
 *
 * @param T Property value type.
 * @param S Concrete scope type produced by this factory.
 */
interface IScopeFactory<T, S : IOnChangedScope<T>> : IScope2Factory<Any?, T, S>
