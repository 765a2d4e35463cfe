package dev.ixbelio.utils.observable

/**
 * An observable value whose changes can be vetoed and that controllers act on.
 */
interface IControllable<T> : IObservable<T> {

    /**
     * Calls [block] with every later accepted value.
     */
    fun control(block: (T) -> Unit)
}
