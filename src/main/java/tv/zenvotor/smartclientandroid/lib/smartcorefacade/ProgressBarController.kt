/*
 * Creates a ProgressBar inside a layout and keeps it filled to the share of an ad slot that has
 * played so far. On construction it subscribes to the ad-info and player-position observables, and
 * each change runs updateProgress. That method either divides the core position by the core
 * duration, or adds the durations of earlier commercials to the current player position. The
 * controller is stored in the bar's tag so it can be found from the view. release must be called
 * to drop both subscriptions.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.IObservable

import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.isVisible
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

internal class ProgressBarController(
        val progressBar: ProgressBar,
        koinDi: IKoinDi
) : IKoinDi by koinDi,
        Releasable {

    companion object {
        /**
         * Builds the bar with the configured style, gives it a fresh view id and adds it to the
         * layout. It returns the bar rather than the controller, so the controller stays reachable
         * only through the tag.
         */
        fun create(
                layout: ViewGroup,
                koinDi: IKoinDi
        ) = ProgressBarController(
                ProgressBar(
                        ContextThemeWrapper(
                                layout.context,
                                koinDi.get<SxConfiguration>().progressBarStyle
                        ),
                        null,
                        0
                ).apply {
                    id = View.generateViewId()
                    layout.addView(this)
                },
                koinDi
        ).apply {
            // The ProgressBar.controller extension casts this tag back to the controller.
            progressBar.tag = this
        }.progressBar
    }

    private val mainScope: MainCoroutineScope by inject()

    private var positionFromPlayerUnObserve: (() -> Unit)? = null

    /**
     * Unlike the other observables, this one is kept as a field so that setProgressUpdaterActive
     * can subscribe to it.
     */
    private val positionFromPlayerObservable: IObservable<Long> = get(named("position"))

    private val positionFromPlayer: Long by positionFromPlayerObservable

    private val durationFromPlayer: Long by get<IObservable<Long>>(named("duration"))

    private val durationFromCore: Double by get<IObservable<Double>>(named("durationFromCore"))

    private val positionFromCore: Double by get<IObservable<Double>>(named("positionFromCore"))

    private var adInfoUnObserve: (() -> Unit)? = null

    private val publicAdSlot: SxPublicAdSlot by get<IObservable<SxPublicAdSlot>>(
            TypeQualifier(SxPublicAdSlot::class)
    )

    private val adInfoObservable: IObservable<SxAdInfo> = get(
            TypeQualifier(SxAdInfo::class)
    )

    private val adInfo: SxAdInfo by adInfoObservable

    /**
     * Reads as a fraction of max. The setter ignores any value not above the last one unless
     * progressReset is set, so the bar never moves backwards, and each reset flag is consumed by
     * one write. For example, max 100 and value 0.25 give progress 25.
     */
    private var progress = 0.0
        get() = progressBar.progress.toDouble() / progressBar.max
        set(value) {
            if (value > field || progressReset) {
                progressBar.progress = (progressBar.max * value).toInt()
                field = value
                progressReset = false
            }
        }

    private val progressUpdaterActive: Boolean
        get() = positionFromPlayerUnObserve != null || adInfoUnObserve != null

    /**
     * Maps each commercial key to the player duration in milliseconds, recorded the first time
     * that key is seen with a positive duration.
     */
    private val durations = HashMap<Int, Long>()

    /**
     * Sums the durations of commercials with keys below the current one. For example, {0: 15000,
     * 1: 20000} with current key 2 gives 35000.
     */
    private val pastDuration
        get() = durations
                .filter { it.key < currentCommercialId }
                .values
                .sum()

    private var currentCommercialId = -1

    private var previousPositionFromCore = -1.0

    private fun setProgressUpdaterActive(value: Boolean) {

        // The guard prevents a second subscription, and each observe result is kept so that it can
        // be invoked later to unsubscribe.
        if (value && !progressUpdaterActive) {
            adInfoUnObserve = adInfoObservable.observe {
                updateProgress()
            }
            positionFromPlayerUnObserve = positionFromPlayerObservable.observe {
                updateProgress()
            }
        } else if (!value && progressUpdaterActive) {
            adInfoUnObserve?.invoke()
            adInfoUnObserve = null
            positionFromPlayerUnObserve?.invoke()
            positionFromPlayerUnObserve = null
        }
    }

    private var progressReset = false

    private fun updateProgress() {
        if (IDebugSettings.debugSettings?.useCoreAsProgressSource == true) {
            progress = positionFromCore / durationFromCore
        } else {
            publicAdSlot.currentCommercial?.let { key ->
                if (adInfo.variant.isCommercial()) {
                    // core position went back, an earlier commercial started or the slot completed
                    if (previousPositionFromCore > positionFromCore
                            || key < currentCommercialId
                            || adInfo.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE) {
                        Log.d("key reset (${key} < $currentCommercialId")
                        // Setting progressReset lets the following write of 0.0 pass the
                        // forward-only check in the progress setter.
                        durations.clear()
                        progressReset = true
                        progress = 0.0
                    }
                    val duration = durationFromPlayer
                    // Nothing is recorded or drawn while the player reports no positive duration.
                    if (duration > 0) {
                        previousPositionFromCore = positionFromCore
                        if (!durations.containsKey(key)) {
                            Log.v("new key $key")
                            durations[key] = duration
                            currentCommercialId = key
                        }
                        // For example, 35000 ms past plus 5000 ms position is 40000 ms, or 40
                        // after the division by 1000. Divided by a core duration of 80, this gives
                        // 0.5.
                        progress = (pastDuration + positionFromPlayer) / 1000.0 / durationFromCore
                    }
                }
            }
        }
    }

    init {
        setProgressUpdaterActive(true)
    }

    override fun release() {
        setProgressUpdaterActive(false)
    }

    // progress bar visibility

    var progressVisible: Boolean
        get() = progressBar.isVisible
        set(value) {
            // The change is posted to the main scope, so the getter can return the old value until
            // the coroutine runs.
            mainScope.launchEx {
                progressBar.isVisible = value
            }.asUnit()
        }
}
