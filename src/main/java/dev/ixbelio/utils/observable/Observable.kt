/*
 * Opens OnChanged to outside observers, which run after the constructor's onChanged on each
 * reported change.
 */
package dev.ixbelio.utils.observable

import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.delegates.OnChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * An [OnChanged] delegate that further observers can join; see
 * [dev.ixbelio.utils.delegates.OnChangedBase] for the options.
 */
open class Observable<T>(
    initial: T,
    storeRecentValues: Boolean = false,
    notifyForInitial: Boolean = false,
    notifyOnChangedValueOnly: Boolean = true,
    scope: CoroutineScope? = null,
    mutex: Mutex? = null,
    veto: (T) -> Boolean = { false },
    onChangedS: suspend IOnChangedScope<T>.(T) -> Unit = {},
    onChanged: IOnChangedScope<T>.(T) -> Unit = {},
) : OnChanged<T>(
    initial,
    storeRecentValues,
    notifyForInitial,
    notifyOnChangedValueOnly,
    scope,
    mutex,
    veto,
    onChangedS,
    onChanged
), IObservable<T> {

    override fun observe(onChanged: IOnChangedScope<T>.(T) -> Unit): () -> Unit {
        // Observers sit in a copy-on-write list, so one added during a notification is first
        // called on the next change.
        observers += onChanged
        // Removes one occurrence; a lambda registered twice runs twice until both returned
        // functions are called.
        return { observers -= onChanged }
    }
}
