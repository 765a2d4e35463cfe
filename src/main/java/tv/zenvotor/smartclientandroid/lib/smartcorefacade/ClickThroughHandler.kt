/*
 * Turns taps on the ad overlay into a click-through, either by opening the URL directly or after a
 * confirmation step. An observer on ad info events attaches the overlay click listener while an ad
 * plays, unless it is a separator clip, and removes it on pause or completion. A tap is checked on
 * a background scope and then handled on Main according to config.clickType. While the
 * confirmation is open, time updates, event requests, visibility observation and playback are
 * suspended; closing it either opens the URL or restores them, and for INSTREAM both transitions
 * are also sent to the state machine.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.delegates.OnChanged
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase.INSTREAM
import tv.zenvotor.smartclientandroid.lib.dto.SxClickType.CLICKABLE_ON_FULL_AREA
import tv.zenvotor.smartclientandroid.lib.dto.SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.ON_AD_PAUSED
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.ON_AD_PLAYBACK_FINISHED
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.ON_AD_PLAYBACK_START
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.ON_AD_PLAYING
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.ON_AD_SLOT_COMPLETE
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent.ClickThroughDialogClosed
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent.ClickThroughDialogOpened
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.ifNull
import tv.zenvotor.smartclientandroid.lib.utils.BrowserHelper
import tv.zenvotor.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

internal class ClickThroughHandler(
    private val koinDi: KoinDi
) : IClickThroughHandler, KoinComponent by koinDi {

    private val useCase: SxAdUseCase by inject()

    private val context: Context by inject()

    private val defScope: DefaultCoroutineScope by inject()

    private val config: SxConfiguration by inject()

    private val overlayContainer: ConstraintLayout by inject()

    private val facade: SmartCoreFacade by inject()

    private val videoPlayer: SxVideoPlayerWrapper by inject()

    private val browserHelper: BrowserHelper by inject()

    private val adSlotDelegate: SxAdSlotDelegate by inject()

    /**
     * Resolved at construction with get, and qualified by the SxAdInfoEventType name; the init
     * block subscribes to it and eventType delegates to it.
     */
    private val eventObserver: IObservable<SxAdInfoEventType?> = get(named<SxAdInfoEventType>())

    private val timeUpdateDispatcher: TimeUpdateDispatcher by inject()

    private val eventRequester: EventRequester by inject()

    private val visibilityObserver: VisibilityObserver by inject()

    private val instreamStateMachine: InstreamStateMachine by inject()

    /**
     * True attaches onUserClick to the overlay and false removes it, so taps reach this handler
     * only while an ad counts as playing.
     */
    private var active: Boolean by OnChanged(false) { value ->
        Log.i("active=$value")
        if (value) {
            overlayContainer?.setOnClickListener { onUserClick() }
        } else {
            overlayContainer.setOnClickListener(null)
        }
    }

    private var eventUnObserve: (() -> Unit)? = null

    override val eventType: SxAdInfoEventType? by eventObserver

    init {
        // The unsubscribe function is kept for release; each event is handled on
        // MainCoroutineScope because setting active touches the overlay view.
        eventUnObserve = eventObserver.observe { data ->
            get<MainCoroutineScope>().launch {
                when (data) {
                    ON_AD_PLAYING, ON_AD_PLAYBACK_START -> {
                        // A separator clip is never clickable, so playing one leaves active false.
                        active = !adSlotDelegate.isCurrentSeparatorClip()
                    }
                    ON_AD_PAUSED, ON_AD_SLOT_COMPLETE, ON_AD_PLAYBACK_FINISHED -> {
                        active = false
                    }
                    else -> {
                        //no-op
                    }
                }
            }
        }
        eventType
    }

    /**
     * Called by the listener built in openClickThroughDialog once the user or host app answers the
     * confirmation.
     */
    private fun onDialogClosed(accepted: Boolean) {
        if (accepted) {
            // The URL is fetched on the default scope; a null result ends the coroutine before the
            // browser opens.
            defScope.launchEx {
                val url = facade.clickThrough() ?: return@launchEx
                browserHelper.openUrl(url)
                (videoPlayer as? AbsVideoPlayerWrapper)?.playWhenReadyVeto = false
            }
        } else {
            // Rejection undoes each step of onDialogOpened, clearing the veto before playback is
            // requested again.
            timeUpdateDispatcher.active = true
            eventRequester.active = true
            visibilityObserver.observingRequested = true
            (videoPlayer as? AbsVideoPlayerWrapper)?.playWhenReadyVeto = false
            videoPlayer.playWhenReady = true
        }
        if (useCase == INSTREAM) {
            instreamStateMachine.event = ClickThroughDialogClosed(accepted)
        }
    }

    /**
     * Stops time updates, event requests and visibility observation so the ad does not progress or
     * report while the confirmation is shown.
     */
    private fun onDialogOpened() {
        timeUpdateDispatcher.active = false
        eventRequester.active = false
        visibilityObserver.observingRequested = false
        // Playback is stopped first and playWhenReady is then vetoed so the player stays paused
        // while the confirmation is open.
        videoPlayer.playWhenReady = false
        (videoPlayer as? AbsVideoPlayerWrapper)?.playWhenReadyVeto = true
        if (useCase == INSTREAM) {
            instreamStateMachine.event = ClickThroughDialogOpened
        }
    }

    fun onUserClick() {
        defScope.launchEx {
            // Taps on a separator clip or after ON_AD_SLOT_COMPLETE are dropped, as are taps when
            // the facade reports no click-through.
            if (adSlotDelegate.isCurrentSeparatorClip() || eventType == ON_AD_SLOT_COMPLETE) {
                Log.w("swallow click event")
                return@launchEx
            }
            if (facade.hasClickThrough()) {
                processClickType()
            } else {
                Log.w("swallow click event")
            }
        }.asUnit()
    }

    private fun openClickThroughDialog(context: Context) {
        Log.d()
        onDialogOpened()
        // The same listener serves a host-supplied clickThroughListener or the built-in dialog, so
        // both paths end in onDialogClosed.
        val listener: (Boolean) -> Unit = {
            Log.v("listener accepted=$it; isInstream=${useCase == INSTREAM}")
            onDialogClosed(it)
        }
        // With no clickThroughListener configured the safe call gives null and the built-in
        // ClickThroughDialog is shown instead.
        config.clickThroughListener?.invoke(listener).ifNull {
            showDialog(context, listener)
        }
    }

    private fun showDialog(context: Context, listener: (Boolean) -> Unit) {
        ClickThroughDialog.newInstance(context, config, listener)
            .show(get<FragmentManager>())
    }

    /**
     * Switches to Main because the dialog path shows a fragment; CLICKABLE_ON_FULL_AREA opens the
     * URL without pausing anything, and any other click type does nothing.
     */
    suspend fun processClickType() = withContextEx(Unit, Dispatchers.Main) {
        Log.i("clickType=${config.clickType}")
        when (config.clickType) {
            CLICKABLE_ON_FULL_AREA -> facade.clickThrough()?.also {
                browserHelper.openUrl(it)
            }
            CLICKABLE_WITH_CONFIRMATION_DIALOG -> openClickThroughDialog(context)
            else -> Unit
        }
    }

    /**
     * Stops event delivery first so a late ON_AD_PLAYING cannot reattach the click listener after
     * it is cleared.
     */
    override fun release() {
        eventUnObserve?.invoke().asUnit()
        active = false
    }
}
