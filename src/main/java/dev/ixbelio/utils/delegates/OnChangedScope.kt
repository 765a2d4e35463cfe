package dev.ixbelio.utils.delegates

/**
 * Standard [IOnChangedScope] implementation.
 *
 * It captures the newly stored [value] together with metadata about the
 * change.
 *
 * @param T the stored value type
 */
data class OnChangedScope<T>(
    override val value: T,
    override val thisRef: Any?,
    override val previousValue: T,
    override val previousValues: List<T>,
    override val clearPreviousValues: () -> Unit,
    override val isInitialNotification: Boolean = false,
) : IOnChangedScope<T>
