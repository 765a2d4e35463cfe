/*
 * Counterpart of OnChangedScope2Factory whose owner is typed Any?, producing OnChangedScope
 * instead of OnChangedScope2.
 */
package dev.ixbelio.utils.delegates

class OnChangedScopeFactory<T> : IScopeFactory<T, IOnChangedScope<out T>> {

    /**
     * The setter is accepted but left out of the constructed scope, and the result is typed out T
     * for reading only.
     */
    override fun createScope(
        value: T,
        thisRef: Any?,
        previousValue: T,
        previousValues: List<T>,
        clearPreviousValues: () -> Unit,
        isInitialNotification: Boolean,
        setter: (T) -> Unit
    ): IOnChangedScope<out T> = OnChangedScope(
        value = value,
        thisRef = thisRef,
        previousValue = previousValue,
        previousValues = previousValues,
        clearPreviousValues = clearPreviousValues,
        isInitialNotification = isInitialNotification
    )
}
