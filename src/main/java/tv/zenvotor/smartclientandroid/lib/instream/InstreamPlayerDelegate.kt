package tv.zenvotor.smartclientandroid.lib.instream

import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.component.inject
import org.koin.core.qualifier.TypeQualifier
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

/**
 * Instream ad slot that reacts to ad info events and drives the shared player and overlay.
 */
internal class InstreamPlayerDelegate(
    koinDi: IKoinDi
) : SxAdSlotDelegate(koinDi) {

    internal val sequencer: SxSequencer by inject()
    override val playerWrapper: SxInstreamVideoPlayerWrapper by inject()

    private val adInfoObserver by inject<IObservable<SxAdInfo>>(
        qualifier = TypeQualifier(SxAdInfo::class)
    )

    /**
     * Handles each new SxAdInfo emitted by the ad info observable.
     */
    private fun onNewEvent(scope: IOnChangedScope<SxAdInfo>, value: SxAdInfo) {
        Log.i("adInfo=$value")
        with(adOverlayContainer) {
            // Re-evaluated on every event, so progress visibility follows the current variant.
            progressVisible = config.variantsWithProgress.contains(value.variant)
        }

        when (value.header?.type) {
            SxAdInfoEventType.ON_AD_SKIPPED -> {
                adOverlayContainer.skipVisible = false

                // Set before the check below so a later ON_AD_SLOT_COMPLETE completes the slot
                // without the previous-event test.
                wasSkipped = true

                // when event ON_AD_SKIPPABLE_STATE_CHANGE was used, then
                // ON_AD_SKIPPED is first in line; ON_AD_SLOT_COMPLETE will follow
                // at the timestamp ON_AD_SKIPPABLE_STATE_CHANGE has occurred
                val previousIsComplete = scope.previousValues.any { previous ->
                    previous?.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE
                }

                // A skip that follows an already received ON_AD_SLOT_COMPLETE finishes the slot
                // here, because that earlier complete event was not acted on.
                if (previousIsComplete) {
                    onAdSlotComplete()
                }
            }
            SxAdInfoEventType.ON_AD_SLOT_COMPLETE -> {
                // only in case of ENDED event there will be no ON_AD_SLOT_COMPLETE
                // in possible ON_AD_COMPLETE + ON_AD_SKIPPED events
                // ENDED comes first in line follow from ON_AD_COMPLETE after
                val checkPrevious = lastNonTimeUpdateEventType != SxEventType.ENDED &&
                    !wasSkipped

                // Completes at once after ENDED or a skip; otherwise only when the directly
                // preceding ad info was ON_AD_TAG_PARSED, so other complete events are left to the
                // skip branch.
                if (!checkPrevious ||
                    scope.previousValue?.header?.type == SxAdInfoEventType.ON_AD_TAG_PARSED
                ) {
                    onAdSlotComplete()
                }
            }
            SxAdInfoEventType.ON_AD_SKIPPABLE_STATE_CHANGE -> {
                adOverlayContainer.skipVisible = true
            }
            SxAdInfoEventType.ON_AD_PLAYBACK_FINISHED -> {
                // hide skip button
                adOverlayContainer.skipVisible = false
            }
            SxAdInfoEventType.ON_AD_VERIFICATION_DETECTED -> {
                // activate iv component after overlay container and
                // other elements were initialized
                val surface: View? = surfaceView
                val container: ViewGroup? = overlayContainer
                // Without both views, measurement initialisation is skipped for this event and not
                // retried here.
                if (surface != null && container != null) {
                    mainScope.launchEx {
                        omidInitialize(
                            facade,
                            surface,
                            container,
                            config,
                            mainScope
                        )
                    }
                }
            }
            else -> {}
        }

        // Runs for every event, including ones with no header, after the handling above.
        omidNewEvent(value.header?.type)
    }

    /**
     * Passes an AdClipRequested event to the sequencer and loads the ad
     * from [url] into the player.
     */
    override suspend fun load(
        url: String,
        autoPlay: Boolean,
        disableSeeking: Boolean,
    ) {
        // The sequencer learns of the request before the base load and before the player starts
        // loading the ad.
        sequencer.stateMachine.event =
            InstreamEvent.AdClipRequested(
                url = url,
                autoPlay = autoPlay,
                disableSeeking = disableSeeking
            )

        super.load(url, autoPlay, disableSeeking)

        playerWrapper.loadAd(url)
    }

    override fun onAdSlotComplete() {
        super.onAdSlotComplete()

        adOverlayContainer.isVisible = false
    }

    override suspend fun seek(offset: Long) {
        return playerWrapper.seek(offset).asUnit()
    }

    override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        super.onAdTagLoaded(usesAutoPlay)
        Log.i("autoPlay=$usesAutoPlay")

        // Ad info is observed only from tag load on; the handle is kept so onContentRequested can
        // stop it.
        adInfoUnObserve = adInfoObserver.observe(onChanged = ::onNewEvent)

        if (usesAutoPlay) {
            mainScope.launchEx {
                // start the ad slot right away
                facade.startAdSlot()
            }
        }
    }

    /**
     * Stops observing ad info, hides the ad overlay and unmutes the media.
     */
    internal fun onContentRequested() {
        adInfoUnObserve()
        adOverlayContainer.isVisible = false

        mediaVolumeController.mute = false
    }

}
