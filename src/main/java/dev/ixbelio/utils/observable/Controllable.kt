/*
 * Restricts an Observable with a veto and registers controllers as plain observers.
 */
package dev.ixbelio.utils.observable

import dev.ixbelio.utils.delegates.IOnChangedScope

/**
 * An [Observable] that refuses every value for which [veto] returns true; [onControl] and the
 * controllers act on the accepted values.
 */
open class Controllable<T>(
    initial: T,
    veto: (T) -> Boolean = { false },
    onControl: IOnChangedScope<T>.(T) -> Unit = {},
) : Observable<T>(initial, veto = veto, onChanged = onControl), IControllable<T> {

    override fun control(block: (T) -> Unit) {
        // The returned unregister function is dropped, so a controller stays registered for good.
        observe { block(it) }
    }
}
