/*
 * Collects tracking events from any thread and delivers them one at a time on a single tracking
 * thread, either to a proxy or to the registered listeners. dispatch launches a coroutine that
 * queues the event and calls drainQueue. drainQueue polls one event, sets syncing and calls
 * dispatchEvent, which delivers the event, clears syncing and calls drainQueue again until the
 * queue is empty. eventQueue, syncing, listeners and proxy are shared by these steps, and init
 * fills listeners in a fixed order.
 */
package tracking

import android.app.Application
import app.analytics.events.AppInstallEvent
import app.analytics.events.TrackingEvent
import app.analytics2.AmplitudeTracker
import app.analytics2.BranchTracker
import app.analytics2.FirebaseTracker
import app.analytics2.GoogleAnalyticsTracker
import app.analytics2.ProxyTracker
import io.branch.referral.Branch
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import nielsen.NielsenTracker
import org.json.JSONException
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.core.utils.loge

object Tracker : TrackingDispatcher, CoroutineScope {

    /**
     * Every launch from this scope runs on the single executor thread as a child of job.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher + job

    /**
     * Parent of every coroutine that dispatch launches.
     */
    private val job: CompletableJob = Job()
    /**
     * One thread, so every launched dispatch and every queue drain run in sequence.
     */
    private val executor: ExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Turns the one-thread executor into the coroutine dispatcher that coroutineContext uses.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()

    /**
     * FIFO holding area between dispatch and delivery; events leave it in the order they were
     * added.
     */
    private val eventQueue = ConcurrentLinkedQueue<TrackingEvent>()
    /**
     * True only while dispatchEvent is delivering; drainQueue returns at once while it is set.
     */
    private val syncing = AtomicBoolean(false)
    /**
     * Copy-on-write, so adding a listener never disturbs a delivery that is iterating.
     */
    val listeners = CopyOnWriteArrayList<TrackingDispatcher>()
    var initialized = false
    var isEnabled = true
    /**
     * Returns the object itself.
     */
    val instance: Tracker
        get() = this

    var proxy: TrackingDispatcher? = null

    @Throws(JSONException::class)
    private fun dispatchEvent(action: TrackingEvent) {
        // Copy of the listeners, so listeners added during delivery do not disturb the loop.
        val listeners = ArrayList(listeners)

        // While a proxy is set, it alone gets events and the listeners get nothing.
        if (proxy != null)
            proxy?.dispatch(action)
        else
            // An event that names tracked classes only reaches listeners of those classes
            listeners.forEach { activeListener ->
                action.getTrackedClasses()?.run {
                    // The match is on the exact class, so a subclass instance of a listed tracker
                    // is skipped. For example, tracked classes [FirebaseTracker] reach only that
                    // listener, while null tracked classes reach all listeners.
                    if (contains(activeListener.javaClass))
                        activeListener.dispatch(action)
                } ?: activeListener.dispatch(action)
            }

        // Clear the flag and go on to the next event; each queued event adds stack depth until the
        // queue is empty.
        syncing.set(false)
        drainQueue()
    }

    private fun drainQueue() {
        try {
            // An event is in flight; its dispatchEvent drains the rest when it finishes.
            if (syncing.get()) return
            if (eventQueue.isEmpty()) {
                syncing.set(false)
                return
            } else {
                // If poll still finds nothing, the flag is cleared.
                eventQueue.poll()?.let {
                    // The flag is set before delivery, so any drainQueue reached during the
                    // delivery returns early.
                    syncing.set(true)
                    dispatchEvent(it)
                } ?: syncing.set(false)
            }
        } catch (e: Throwable) {
            // Logs listener and JSON failures here so they do not leave the coroutine; the failed
            // event is dropped and the next dispatch drains the queue.
            loge("Tracking syncing failed", e)
            // The flag is cleared, so the next dispatch can drain again.
            syncing.set(false)
        }
    }

    override fun dispatch(action: TrackingEvent?) {
        // Events before consent is shown are dropped, not kept for later.
        if (action == null || !PreferencesManager.consentShown) return
        // Returns at once; delivery happens on the tracking thread.
        launch {
            loge("REPORTING TRIGGERED ON: ${Thread.currentThread().name}")
            if (action is AppInstallEvent)
                // The stored flag is set when the event is queued, before any listener has
                // received it.
                PreferencesManager.isInstallTracked = true
            eventQueue.add(action)
            // Because all of this runs on one thread, syncing is normally false here, and delivery
            // starts at once.
            drainQueue()
        }
    }

    /**
     * Listeners get events in the order they are added here.
     */
    fun init(application: Application, setupProperties: TrackingSetupProperties, trackAppStart: Boolean) {
        addListener(FirebaseTracker(application))

        // Kept in a local because BranchTracker wraps it.
        val gaTracker = GoogleAnalyticsTracker(application, setupProperties.channel)
        addListener(gaTracker)

        // NielsenTracker is added only when featuresConfig.isPremiumOnly is true.
        if (featuresConfig.isPremiumOnly) {
            addListener(NielsenTracker(setupProperties))
        }

        if (featuresConfig.isLiveEnabled)
            addListener(BranchTracker(gaTracker, setupProperties))

        // The install event goes out until the stored flag records it.
        if (!PreferencesManager.isInstallTracked) {
            // The event is queued on the tracking thread. Listeners are copied at delivery time,
            // so ProxyTracker and AmplitudeTracker receive it only if they are added by then.
            dispatch(AppInstallEvent())
        }

        addListener(ProxyTracker(setupProperties))
        // AmplitudeTracker gets the Branch instance only when live is enabled, and null otherwise.
        addListener(
            AmplitudeTracker(
                application, featuresConfig.versionString,
                if (featuresConfig.isLiveEnabled) Branch.getAutoInstance(application) else null
            )
        )
    }

    private fun addListener(listener: TrackingDispatcher) {
        // There is no duplicate check, so a listener added twice receives every event twice.
        listeners.add(listener)
    }

}
