/*
 * Runs a suspend callback repeatedly while active is true. Switching active on launches an
 * interval loop in the given scope. Switching it off cancels that loop and, if requested, launches
 * one final callback. Either change then calls onActiveStateChanged. The default callback only
 * increments a counter that can be observed through executeCounterObservable.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.CoroutineScopeEx
import dev.ixbelio.utils.observable.Observable
import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.Job

abstract class AbsIntervalExecutor(
    override val interval: IDurationEx,
    val scope: CoroutineScopeEx,
    protected val executeAtLeastOneTimeAfterStop: Boolean
) : IIntervalExecutor {

    private var job: Job? = null

    internal val executeCounterObservable: Observable<Int> = Observable(0)

    protected var executeCounter: Int by executeCounterObservable
        private set

    protected open val activeObservable: Observable<Boolean> = Observable(false) { active ->
        if (active) {
            job = scope.launchEx(interval = interval) {
                callback.invoke()
            }
        } else {
            job?.cancel()

            // Run the callback one last time after stopping.
            if (executeAtLeastOneTimeAfterStop) {
                // This final run is not stored in job, so release cannot cancel it.
                scope.launchEx {
                    callback.invoke()
                }
            }
        }

        onActiveStateChanged.invoke()
    }

    override var active: Boolean by activeObservable

    override val onActiveStateChanged: () -> Unit = {}

    override val callback: suspend () -> Unit = {
        executeCounter++
    }

    override fun release() {
        job?.cancel().asUnit()
    }
}
