/*
 * Forwards tracking events to Branch as Branch events on one worker thread. The constructor turns
 * on Branch logging for debug setups and applies the stored Branch opt-out preference. It also
 * attaches the Google Analytics client ID to Branch requests. dispatch maps some event keys to
 * Branch standard events and names the others by event name. It then copies the params as custom
 * data and logs the event.
 */
package app.analytics2

import io.branch.referral.Branch
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import app.analytics.ChooseContent
import app.analytics.TrackingEvent as EventKey
import app.analytics.ShareContentEvent
import app.analytics.VideoView
import app.analytics.ViewEvent
import app.analytics.events.TrackingEvent
import app.analytics.events.VideoPlaybackEvent
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.core.utils.loge
import rtl2.whitelabel.core.utils.logd
import tracking.Tracker
import tracking.TrackingDispatcher
import tracking.TrackingSetupProperties
import tracking.appContext

class BranchTracker(gaTracker: GoogleAnalyticsTracker, private val setupProperties: TrackingSetupProperties) : TrackingDispatcher, CoroutineScope {
    /**
     * One pool thread backs the coroutine dispatcher, so the blocks launched by dispatch run one
     * after another, off the caller's thread.
     */
    private val executor: ExecutorService = Executors.newScheduledThreadPool(1)
    private val dispatcher = executor.asCoroutineDispatcher()
    private val job = Job()

    init {
        if (setupProperties.isDebug) {
            //anything related to tracked requests and other network calls and where additional information can be obtained
            Branch.enableLogging()
        }
        // Branch's tracking state follows the stored preference each time a tracker is created.
        setTrackingDisabled(!PreferencesManager.branchTrackingEnabled)
        gaTracker.getClientId().also {
            with(Branch.getAutoInstance(appContext)) {
                // A null client ID leaves the Branch metadata unchanged.
                if (it != null) {
                    setRequestMetadata("\$google_analytics_client_id", it)
                }
            }
        }
    }

    companion object {
        fun setTrackingDisabled(disableTracking: Boolean) {
            loge("BRANCH IO - disableTracking: $disableTracking")

            with(Branch.getAutoInstance(appContext)) {
                // Branch is toggled only when the requested state differs from its current one.
                if (this.isTrackingDisabled != disableTracking) {
                    this.disableTracking(disableTracking)
                }
            }
        }
    }

    /**
     * Video events are always named with VideoView.key, whatever action is passed in.
     */
    private fun buildEvent(isVideoAction: Boolean, action: String?) = BranchEvent(if (isVideoAction) VideoView.key else action)

    /**
     * ChooseContent maps to VIEW_ITEM and ShareContentEvent maps to SHARE. Every other key gives
     * null, which makes dispatch fall back to buildEvent.
     */
    private fun EventKey.toStandardEvent() = when (this) {
        ChooseContent      -> BRANCH_STANDARD_EVENT.VIEW_ITEM
        ShareContentEvent  -> BRANCH_STANDARD_EVENT.SHARE
        else               -> null
    }

    override fun dispatch(event: TrackingEvent?) {
        if (!Tracker.initialized) return
        launch {
            logd("BRANCH IO Reported action: ${event?.getEventName()}")
            val isVideoAction = event is VideoPlaybackEvent
            // A VideoPlaybackEvent passes only with the ViewEvent key and is dropped with any
            // other key. Non-video events pass whatever their key is.
            if (event == null || isVideoAction && event.getKey() != ViewEvent) return@launch

            val standardEvent = event.getKey().toStandardEvent()
            val branchEvent = standardEvent?.let { BranchEvent(it) } ?: buildEvent(isVideoAction, event.getEventName())
            // Params hold pairs, and only the second element is sent. A missing or null value goes
            // on as null.
            event.getParams().keys.forEach { key ->
                branchEvent.addCustomDataProperty(key, event.getParams()[key]?.second)
                logd("BRANCH IO custom events: $key value=> ${event.getParams()[key]?.second}")

            }
            branchEvent.logEvent(appContext)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = dispatcher + job
}
