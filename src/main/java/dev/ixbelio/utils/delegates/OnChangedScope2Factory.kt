/*
 * Builds an OnChangedScope2 for each change notification by copying every argument straight into
 * the data class.
 */
package dev.ixbelio.utils.delegates

class OnChangedScope2Factory<P, T> : IScope2Factory<P, T, IOnChangedScope2<P, out T>> {
    /**
     * The setter parameter is required by IScope2Factory but is not handed on, so the scope built
     * here only exposes values for reading.
     */
    override fun createScope(
        value: T,
        thisRef: P,
        previousValue: T,
        previousValues: List<T>,
        clearPreviousValues: () -> Unit,
        isInitialNotification: Boolean,
        setter: (T) -> Unit
    ): IOnChangedScope2<P, out T> = OnChangedScope2(
        value = value,
        thisRef = thisRef,
        previousValue = previousValue,
        previousValues = previousValues,
        clearPreviousValues = clearPreviousValues,
        isInitialNotification = isInitialNotification
    )
}
