/*
 * Provides the shared base for an ad slot: it pulls views, configuration, the core facade and an
 * ad-info observable from Koin, and forwards every OMID call to one OmidController. A slot is
 * loaded through load, which records the requested clip and shows the overlay, while loadAd and
 * startAdSlot pass through to the facade. Event types written here are stored on the facade. An
 * ENDED event that arrives while the latest ad info header is ON_AD_SLOT_COMPLETE triggers
 * onAdSlotComplete. Buffering changes are reported to OMID, and release tears everything down.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.View
import android.view.ViewGroup

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.misc.asUnit
import dev.ixbelio.utils.observable.IObservable

import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

import tv.zenvotor.smartclientandroid.lib.SxAdSlotController
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.isInstream
import tv.zenvotor.smartclientandroid.lib.utils.keepScreenOn
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

abstract class SxAdSlotDelegate(
    koinDi: IKoinDi
) : OmidControllerWrapper, IKoinDi by koinDi {

    /**
     * The same OmidController is assigned in every instance, so all delegates drive one OMID
     * state.
     */
    private val omidController: OmidControllerWrapper = OmidController

    internal open var wasSkipped = false

    open var keepScreenOn = false
        set(value) {
            // Reading overlayContainer here resolves the injected view, so the flag is applied to
            // its context before the value is stored.
            overlayContainer.context?.keepScreenOn(value)
            field = value
        }

    /**
     * Setting an error also sets [eventType] to [SxEventType.ERROR].
     */
    internal open var latestError: Throwable? = null
        set(value) {
            field = value
            // Any assignment marks the slot as ERROR, including assigning null.
            eventType = SxEventType.ERROR
        }

    internal open var eventType: SxEventType?
        get() = facade.eventType
        set(value) {
            // TIME_UPDATE is left out so the last meaningful event is kept; for example, ENDED
            // followed by TIME_UPDATE still leaves ENDED here.
            if (value != SxEventType.TIME_UPDATE) {
                lastNonTimeUpdateEventType = value
            }
            facade.eventType = value
            // Completion runs only when both conditions hold; other event values are just logged
            // while the header is ON_AD_SLOT_COMPLETE.
            if (adInfoObservable.value.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE) {
                Log.i("ON_AD_SLOT_COMPLETE; value=$value")
                if (value == SxEventType.ENDED) {
                    onAdSlotComplete()
                }
            }
        }

    var lastNonTimeUpdateEventType: SxEventType? = null
        protected set

    /**
     * Changed only through setBuffering, which reports each change to OMID.
     */
    private var buffering: Boolean = false

    val surfaceView: View by inject()

    val overlayContainer: ViewGroup by inject()

    protected val useCase: SxAdUseCase by inject()

    internal val config: SxConfiguration by lazy { get<SxConfiguration>() }

    val mainScope: MainCoroutineScope by lazy { get<MainCoroutineScope>() }

    internal val facade: SmartCoreFacadeImpl by lazy { get<SmartCoreFacadeImpl>() }

    val mediaVolumeController: IVolumeState by inject()

    val adOverlayContainer: SxAdOverlayContainer by inject()

    /**
     * Resolved with the named<SxAdInfo> qualifier, so it must be registered under that name.
     */
    protected val adInfoObservable: IObservable<SxAdInfo> by lazy { get<IObservable<SxAdInfo>>(named<SxAdInfo>()) }

    /**
     * No-op by default; whoever subscribes to adInfoObservable stores the unsubscribe call here,
     * and release invokes it.
     */
    var adInfoUnObserve: (() -> Unit) = {}

    internal abstract val playerWrapper: SxVideoPlayerWrapper

    /**
     * Must be assigned before isCurrentSeparatorClip is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var separatorClips: List<String?>

    private var currentClip: String? = null

    open fun release() {
        // Observation stops first, so no ad info arrives while the player, OMID and facade are
        // torn down.
        adInfoUnObserve()
        playerWrapper.release()
        omidRelease()
        facade.release()
    }

    open suspend fun applyLayoutConfiguration(context: Context, configuration: SxLayoutConfiguration) = Unit

    open suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean) {

        // The base version ignores autoPlay and disableSeeking.
        onAdRequested(url)
    }

    internal open suspend fun onAdRequested(url: String) {
        // Before the first request currentClip is null, so isCurrentSeparatorClip is true only if
        // separatorClips contains null.
        currentClip = url
        adOverlayContainer.isVisible = true
    }

    fun isCurrentSeparatorClip(): Boolean {
        return separatorClips.contains(currentClip)
    }

    open suspend fun loadAd(adSlot: SxAdSlot) {
        facade.loadAd(adSlot)
    }

    internal open fun onAdTagLoaded(usesAutoPlay: Boolean) {}

    open suspend fun onControllerAvailable(controller: SxAdSlotController) {

        // Only instream configurations apply the layout to the player's surface view.
        if (config.isInstream) {
            config.layoutConfiguration.applyLayoutConfigurationToPlayerView(playerWrapper.surfaceView)
        }
    }

    internal open fun repeatAd() {}

    abstract suspend fun seek(offset: Long)

    open suspend fun startAdSlot() {
        facade.startAdSlot()
    }

    /* Begin OMID API wrapper */
    override suspend fun omidInitialize(facade: SmartCoreFacade, videoSurfaceView: View, overlayContainer: ViewGroup, configuration: SxConfiguration, scope: MainCoroutineScope) {
        omidController.omidInitialize(facade, videoSurfaceView, overlayContainer, configuration, scope)
    }

    override fun omidAdSkipped() { omidController.omidAdSkipped() }


    override fun omidPlayerCollapsed() { omidController.omidPlayerCollapsed() }

    override fun omidStop() { omidController.omidStop() }

    override fun omidRelease() { omidController.omidRelease() }

    override fun omidVolumeChanged(volume: Float) { omidController.omidVolumeChanged(volume) }

    override fun omidBufferingStateChanged(isBuffering: Boolean) { omidController.omidBufferingStateChanged(isBuffering) }

    override fun omidNewEvent(type: SxAdInfoEventType?) { omidController.omidNewEvent(type) }

    /* End OMID API wrapper */

    fun isBuffering(): Boolean = buffering

    fun setBuffering(buffering: Boolean) {
        // Repeating the same state sends nothing, so OMID receives one notification per real
        // transition.
        if(this.buffering != buffering) {
            this.buffering = buffering
            omidBufferingStateChanged(buffering)
        }
    }

    open fun onAdSlotComplete() {
        mainScope.launchEx {
            Log.d("onAdSlotComplete()")
            // Clearing skip state here means the next slot starts with the skip button hidden and
            // wasSkipped false.
            adOverlayContainer.skipVisible = false
            wasSkipped = false
            omidStop()
        }.asUnit()
    }

}
