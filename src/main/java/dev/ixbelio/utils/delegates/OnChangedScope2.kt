/*
 * Immutable value holder for IOnChangedScope2, carrying the new value, owner, earlier values and a
 * callback that clears them.
 */
package dev.ixbelio.utils.delegates

data class OnChangedScope2<P, T>(
    override val value: T,
    override val thisRef: P,
    override val previousValue: T,
    override val previousValues: List<T>,
    override val clearPreviousValues: () -> Unit,
    override val isInitialNotification: Boolean = false
) : IOnChangedScope2<P, T>
