package dev.ixbelio.utils.delegates

/**
 * Factory for the [IOnChangedScope2] subtype that a scoped delegate uses to
 * wrap notification data.
 *
 * @param P Type of the owning object.
 * @param T Property value type.
 * @param S Concrete scope type produced by this factory.
 */
interface IScope2Factory<P, T, S: IOnChangedScope2<P, T>> {

    /**
     * Defaults describe an ordinary change: not the initial notification, with a setter that does
     * nothing.
     */
    fun createScope(
        value: T,
        thisRef: P,
        previousValue: T,
        previousValues: List<T>,
        clearPreviousValues: () -> Unit,
        isInitialNotification: Boolean = false,
        setter: (T) -> Unit = {},
    ): S
}
