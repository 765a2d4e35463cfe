/*
 * Connects an outstream ad view to an ad slot controller that it reaches through dependency
 * injection. The companion create method inflates the player layout, builds the controller from
 * the player view and the configuration, and passes that controller in as the injection source.
 * Lifecycle callbacks update a visibility observer. Load, start and release requests go to the
 * controller.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope

import kotlinx.coroutines.launch

import org.koin.core.component.get
import org.koin.core.component.inject

import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.SxAdSlotController
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider
import tv.zenvotor.smartclientandroid.lib.utils.asUnit

/**
 * Event provider calls are delegated to an instance that is resolved once, at construction, from
 * the given injection source.
 */
class AdViewDelegate(
    di: IKoinDi,
    private val adRequestXml: AdRequestXml?
) : AdView, IKoinDi by di, SxEventProvider by di.get<SxEventProvider>() {

    override val configuration: SxConfiguration by inject()

    private val scope: MainCoroutineScope = get()

    private val controller: SxAdSlotController by inject()

    private val visibilityObserver: VisibilityObserver by lazy { get<VisibilityObserver>() }

    /**
     * Does nothing when there is no ad request or its tag is blank; otherwise every attach starts
     * a new load.
     */
    override fun onAttachedToWindow() = adRequestXml?.let {
        if (it.adTag.isNotBlank())
            loadAd(
                SxAdSlot(
                    adTag = it.adTag,
                    opener = it.opener,
                    closer = it.closer,
                    bumper = it.bumper
                )
            )
    }.asUnit()

    override fun onPause() {
        visibilityObserver.parentResumed = false
    }

    override fun onResume() {
        visibilityObserver.parentResumed = true
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) =
        visibilityObserver.onMainViewChangedVisibility(visibility).asUnit()

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) =
        visibilityObserver.onMainViewChangedWindowFocus(hasWindowFocus).asUnit()

    override fun release() {
        controller.release()
    }

    override fun startAd() = controller.startAd()

    /**
     * Returns without waiting, because the controller load runs in a coroutine on the main scope,
     * while startAd calls the controller directly.
     */
    override fun loadAd(adSlot: SxAdSlot) = scope.launch {
        println("AdViewDelegate.loadAd()")
        controller.loadAd(adSlot)
    }.asUnit()

    companion object {
        // Passing true to inflate adds the layout to the container and returns the container, so
        // findViewById searches from there.
        fun create(
            container: ViewGroup,
            config: MergedConfiguration
        ): AdViewDelegate = LayoutInflater.from(
            container.context
        ).inflate(R.layout.view_outstream_player, container, true).run {
            val controller = SxAdSlotController.create(
                OutstreamParams(this.findViewById(R.id.playerView), config.configuration)
            )
            AdViewDelegate(controller, config.adRequestXml)
        }
    }

}
