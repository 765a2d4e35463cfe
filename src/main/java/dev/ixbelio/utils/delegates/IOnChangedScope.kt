package dev.ixbelio.utils.delegates

/**
 * Snapshot of the notification event as seen by callbacks registered on [IOnChanged]; the owning
 * object is untyped.
 *
 * @param T the stored value type
 */
interface IOnChangedScope<out T> : IOnChangedScope2<Any?, T>
