/*
 * Periodic time-update source built on the interval executor. On each tick it reads the position
 * and duration observables from Koin, and only when the position lies between zero and the
 * duration does it bump the base counter and set the shared dispatcher's type to TIME_UPDATE.
 * Passing true to the base adds one more check after stopping.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.qualifier.named
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.utils.AbsIntervalExecutor
import tv.zenvotor.smartclientandroid.lib.utils.Constants

class TimeUpdateDispatcher(
    koinDi: KoinDi
) : IKoinDi by koinDi, AbsIntervalExecutor(
    Constants.TIME_UPDATE_INTERVAL,
    koinDi.getKoin().get<DefaultCoroutineScope>(),
    true
) {

    /**
     * Resolved on the first tick, without synchronisation.
     */
    private val dispatcher: EventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<EventDispatcher>()
    }

    private val positionObservable: IObservable<Long> by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<IObservable<Long>>(named("position"))
    }
    private val durationObservable: IObservable<Long> by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<IObservable<Long>>(named("duration"))
    }

    override val callback: suspend () -> Unit = {
        // Only report a time update while the playback position is valid.
        if (positionObservable.value >= 0 && durationObservable.value >= positionObservable.value) {
            // The counter thus counts only valid ticks: position 0 with duration 0 passes,
            // position 5000 with duration 3000 is skipped.
            super.callback.invoke()
            dispatcher.eventType = SxEventType.TIME_UPDATE
        }
    }
}
