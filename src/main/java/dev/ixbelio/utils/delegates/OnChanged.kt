package dev.ixbelio.utils.delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Property delegate that calls [onChanged] with the new value whenever it changes; see
 * [OnChangedBase] for the options. Usage: `var x by OnChanged(0) { new -> … }`.
 */
open class OnChanged<T>(
    initial: T,
    storeRecentValues: Boolean = false,
    notifyForInitial: Boolean = false,
    notifyOnChangedValueOnly: Boolean = true,
    scope: CoroutineScope? = null,
    mutex: Mutex? = null,
    veto: (T) -> Boolean = { false },
    onChangedS: suspend IOnChangedScope<T>.(T) -> Unit = {},
    onChanged: IOnChangedScope<T>.(T) -> Unit = {},
) : OnChangedBase<Any?, T, IOnChangedScope<T>>(
    initial,
    storeRecentValues,
    notifyForInitial,
    notifyOnChangedValueOnly,
    scope,
    mutex,
    OnChangedScopeFactory<T>(),
    veto,
    onChangedS,
    onChanged
), IOnChanged<T>
