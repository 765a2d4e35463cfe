/*
 * Sends tracking events to the proxy TrackingRepository. Once Tracker is initialised, dispatch
 * builds a TrackModel and a TrackObject through TrackBuilder on the caller's thread. It then
 * launches a coroutine on its single-thread executor to post the object. A null action produces
 * nothing.
 */
package app.analytics2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import app.analytics.events.TrackingEvent
import rtl2.whitelabel.core.tracking.proxy.TrackingRepository
import tracking.Tracker
import tracking.TrackingDispatcher
import tracking.TrackingSetupProperties

class ProxyTracker(private val setupProperties: TrackingSetupProperties) : TrackingDispatcher, CoroutineScope {
    private val executor: ExecutorService = Executors.newScheduledThreadPool(1)
    private val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()
    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = dispatcher + job

    override fun dispatch(action: TrackingEvent?) {
        if (Tracker.initialized.not()) return
        // Model building runs synchronously on the caller's thread, so each dispatch gets its own
        // random UUID before anything is posted.
        val trackModel = action?.let { TrackBuilder.buildModel(it, setupProperties) }
        val trackObject =
            action?.let { trackModel?.let { model -> TrackBuilder.buildObject(it, model) } }

        trackObject?.let {
            launch {
                TrackingRepository.postTrack(it)
            }
        }
    }
}
