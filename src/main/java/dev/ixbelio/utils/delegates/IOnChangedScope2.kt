package dev.ixbelio.utils.delegates

/**
 * Snapshot of the notification event as seen by callbacks registered on
 * [IOnChanged2].
 *
 * In addition to the base notification payload, this scope also exposes the
 * owning [thisRef] of the delegated property.
 *
 * @param P the owning object type
 * @param T the stored value type
 */
interface IOnChangedScope2<P, out T> {

    /** the newly stored value. */
    val value: T

    /**
     * Reference to the object that owns the delegated property.
     */
    val thisRef: P

    /**
     * The value that was stored immediately before [value].
     */
    val previousValue: T

    /**
     * The values recorded before the update.
     */
    val previousValues: List<T>

    /**
     * Clears the internal buffer that collects previous values.
     */
    val clearPreviousValues: () -> Unit

    /**
     * `true` when this notification belongs to the initial invocation.
     */
    val isInitialNotification: Boolean
}
