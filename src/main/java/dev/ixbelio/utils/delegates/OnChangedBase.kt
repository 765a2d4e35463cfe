/*
 * Implements the shared change-notifying delegate. setValue filters through veto and the equality
 * check and records the old value. notify then builds one scope per change from scopeFactory and
 * hands it to onChanged, then to the observers in order, and launches onChangedS when a scope is
 * given.
 */
package dev.ixbelio.utils.delegates

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Property delegate that notifies on change.
 *
 * A value for which [veto] returns true is not stored. With [notifyOnChangedValueOnly] setting an
 * equal value notifies nobody. [onChanged] and the observers run at once in the setting thread;
 * [onChangedS] runs launched in [scope], under [mutex] if one is given, and only when a scope is
 * given. With [storeRecentValues] every replaced value is kept in the scope's previousValues
 * (oldest first) until clearPreviousValues is called. With [notifyForInitial] [onChanged] runs
 * once for [initial] on construction, with a null owner.
 */
abstract class OnChangedBase<P, T, S : IOnChangedScope2<P, T>>(
    initial: T,
    private val storeRecentValues: Boolean,
    notifyForInitial: Boolean,
    private val notifyOnChangedValueOnly: Boolean,
    private val scope: CoroutineScope?,
    private val mutex: Mutex?,
    private val scopeFactory: IScope2Factory<P, T, S>,
    private val veto: (T) -> Boolean,
    private val onChangedS: suspend S.(T) -> Unit,
    private val onChanged: S.(T) -> Unit
) : IOnChangedBase<P, T, S> {

    var value: T = initial
        private set

    /**
     * Each scope gets its own copy, so it keeps the history from its own change; the list grows
     * until a scope's clear callback runs.
     */
    private val previousValues = CopyOnWriteArrayList<T>()

    /** Further callbacks, notified after [onChanged]. */
    protected val observers = CopyOnWriteArrayList<S.(T) -> Unit>()

    /**
     * Must stay below the field declarations: notify reads previousValues and observers, which
     * would still be null if this block ran first.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        if (notifyForInitial) notify(null as P, initial, true)
    }

    override fun getValue(thisRef: P, property: KProperty<*>) = value

    override fun setValue(thisRef: P, property: KProperty<*>, value: T) {
        // Veto comes first, then the write, then the equality check, so a vetoed value changes
        // nothing and an equal one is written but not reported. E.g. value 5, set 5: no record, no
        // call; set 7: 5 is recorded and callbacks get 7 with previous 5.
        if (veto(value)) return
        val previous = this.value
        this.value = value
        if (notifyOnChangedValueOnly && previous == value) return
        if (storeRecentValues) previousValues += previous
        notify(thisRef, previous, false)
    }

    private fun notify(thisRef: P, previous: T, isInitial: Boolean) {
        val changeScope = scopeFactory.createScope(
            value, thisRef, previous, previousValues.toList(), { previousValues.clear() }, isInitial
        )
        changeScope.onChanged(value)
        observers.forEach { changeScope.it(value) }
        scope?.launch { mutex?.withLock { changeScope.onChangedS(value) } ?: changeScope.onChangedS(value) }
    }
}
