/*
 * Extends the change-notifying delegate with a readable current value and observers that can be
 * removed.
 */
package dev.ixbelio.utils.observable

import dev.ixbelio.utils.delegates.IOnChanged
import dev.ixbelio.utils.delegates.IOnChangedScope

/**
 * A value that others can observe; also a property delegate (`var x by observable`).
 */
interface IObservable<T> : IOnChanged<T> {

    /**
     * The stored value; vetoed sets leave it unchanged.
     */
    val value: T

    /**
     * Calls [onChanged] on every later change until the returned function is called.
     */
    fun observe(onChanged: IOnChangedScope<T>.(T) -> Unit): () -> Unit
}
