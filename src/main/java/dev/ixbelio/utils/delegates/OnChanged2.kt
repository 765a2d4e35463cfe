package dev.ixbelio.utils.delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Variant of [OnChanged] for use where the owning object is needed inside
 * the callback; it is available through [IOnChangedScope2.thisRef].
 */
open class OnChanged2<P, T>(
    initial: T,
    storeRecentValues: Boolean = false,
    notifyForInitial: Boolean = false,
    notifyOnChangedValueOnly: Boolean = true,
    scope: CoroutineScope? = null,
    mutex: Mutex? = null,
    veto: (T) -> Boolean = { false },
    onChangedS: suspend IOnChangedScope2<P, T>.(T) -> Unit = {},
    onChanged: IOnChangedScope2<P, T>.(T) -> Unit = {},
) : OnChangedBase<P, T, IOnChangedScope2<P, T>>(
    initial,
    storeRecentValues,
    notifyForInitial,
    notifyOnChangedValueOnly,
    scope,
    mutex,
    OnChangedScope2Factory<P, T>(),
    veto,
    onChangedS,
    onChanged
), IOnChanged2<P, T>
