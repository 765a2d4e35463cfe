/*
 * Bridges a JavaScript ad core and the native video player. Methods marked @JavascriptInterface
 * are called by the core, either to read player state (position, duration, volume, mute, pause) or
 * to command the player (load, play, pause, seek, mute, volume). The suspend methods forward
 * native requests to JavaScriptProxy. Each value handed to or from the core is mirrored into an
 * Observable so other code can watch it. When the core signals an event, its header is cached and
 * refreshMetaData re-reads the public ad and ad slot; the Observable callbacks then derive adInfo,
 * adInfoEventType, positionCore and durationCore from them.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.webkit.JavascriptInterface
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogContext
import dev.ixbelio.utils.log.LogEContext
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.log.LogFilter.Companion.EXTERNAL.Companion.ExternalReturn
import dev.ixbelio.utils.observable.Observable
import dev.ixbelio.utils.time.duration.seconds
import java.io.IOException
import kotlinx.coroutines.sync.Mutex
import org.koin.core.component.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.IAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoHeader
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.JsonConverter
import tv.zenvotor.smartclientandroid.lib.utils.TrackerRecorder
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

/**
 * Delegates IKoinDi to the given container, so every inject() and getKoin() below resolves from
 * that container.
 */
internal class SmartCoreFacadeImpl(
    di: IKoinDi
) : SmartCoreFacade, IKoinDi by di {
    companion object {
        /**
         * Fraction of the duration used after ENDED: with a 30000 ms clip, any position above
         * 28500 ms is reported as the full 30000 ms, which becomes 30.0 s.
         */
        private const val MAX_POSITION_END_TOLERANCE = 0.05
    }

    override val adSlotDelegate: SxAdSlotDelegate by inject()
    override val config: SxConfiguration by inject()
    override val context: Context by inject()
    private val mainScope: MainCoroutineScope by inject()

    val javaScriptProxy: JavaScriptProxy by lazy { getKoin().get<JavaScriptProxy>() }
    val videoPlayerWrapper: SxVideoPlayerWrapper by inject()
    val trackerRecorder: TrackerRecorder by inject()
    val mediaVolumeController: IVolumeState by inject()

    /**
     * Holds the last position returned to the core, in seconds.
     */
    internal val mediaPositionObservable = Observable(0f)
    private var mediaPosition by mediaPositionObservable

    internal val mediaDurationObservable = Observable(0f)
    private var mediaDuration by mediaDurationObservable

    internal val volumeToCoreObservable = Observable(0f)
    private var volumeToCore by volumeToCoreObservable

    internal val muteToCoreObservable = Observable(false)
    private var muteToCore by muteToCoreObservable

    /**
     * Raw header text from the latest onEventCallback; while it is empty, refreshMetaData keeps
     * the header that getPublicAd returned.
     */
    private var cachedAdInfoHeader = ""
    private val mutex = Mutex()

    /**
     * Assigning publicAd pushes its info into adInfo, whose own callback sets adInfoEventType, so
     * one assignment updates three observables.
     */
    internal val publicAdObserver = Observable(SxPublicAd()) {
        adInfo = it.info
    }
    private var publicAd by publicAdObserver

    internal val adInfoObserver = Observable(SxAdInfo()) {
        adInfoEventType = it.header?.type
    }
    private var adInfo by adInfoObserver

    internal val adInfoEventTypeObserver = Observable<SxAdInfoEventType?>(null)
    private var adInfoEventType by adInfoEventTypeObserver

    /**
     * Missing slot values fall back to 0.0 for position and -1.0 for duration, the same as the
     * initial values of the two observables below.
     */
    internal val publicAdSlotObserver = Observable(SxPublicAdSlot()) {
        positionCore = it.totalCommercialsCurrentTime ?: 0.0
        durationCore = it.totalCommercialsDuration?.toDouble() ?: -1.0
    }
    private var publicAdSlot by publicAdSlotObserver

    internal val positionCoreObserver = Observable(0.0)
    private var positionCore by positionCoreObserver
    internal val durationCoreObserver = Observable(-1.0)
    private var durationCore by durationCoreObserver

    override suspend fun clickThrough() = javaScriptProxy.clickThrough().also {
        with(LogContext()) {
            m = "-> $it"
            Log.v(m, f)
        }
    }


    @Throws(IOException::class)
    override suspend fun getAdInfo() = javaScriptProxy.getAdInfo().also {
        with(LogContext()) {
            m = "-> $it"
            f = LogFilter.Companion.GENERIC("getAdInfo", 1.seconds)
            Log.v(m, f)
        }
    }

    override suspend fun getAdVerification() = javaScriptProxy.getAdVerification().also {
        with(LogContext()) {
            m = "-> $it"
            f = LogFilter.Companion.GENERIC("getAdVerification", 1.seconds)
            Log.v(m, f)
        }
    }

    @JavascriptInterface
    override fun getError() = adSlotDelegate.latestError?.message.orEmpty().also {
        with(LogEContext()) {
            m = "-> $it"
            val error = throwable
            if (error != null) Log.e(error, m, f) else Log.e(m, f)
        }
    }


    @Throws(IOException::class)
    override suspend fun getPluginError() = javaScriptProxy.getPluginError()

    @Throws(IOException::class)
    override suspend fun getPublicAd() = javaScriptProxy.getPublicAd().also {
        with(LogContext()) {
            m = "-> $it"
            f = LogFilter.Companion.GENERIC("getPublicAd", 1.seconds)
            Log.v(m, f)
        }
    }

    @Throws(IOException::class)
    override suspend fun getPublicAdSlot() = javaScriptProxy.getPublicAdSlot().also {
        with(LogContext()) {
            m = "-> $it"
            f = LogFilter.Companion.GENERIC("getPublicAdSlot", 1.seconds)
            Log.v(m, f)
        }
    }

    override suspend fun hasClickThrough() = javaScriptProxy.hasClickThrough().also {
        with(LogContext()) {
            m = "-> $it"
            Log.v(m, f)
        }
    }

    @JavascriptInterface
    override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        Log.d("usesAutoPlay=$usesAutoPlay")

        // The proxy is told about the loaded tag before the slot delegate.
        javaScriptProxy.onAdTagLoaded(usesAutoPlay)
        adSlotDelegate.onAdTagLoaded(usesAutoPlay)
    }

    @JavascriptInterface
    override fun onCoreRequestedUrl(url: String) {
        trackerRecorder.onNewUrl(url)
    }

    @JavascriptInterface
    override fun onEventCallback(adInfoHeader: String) {
        // Events arriving before loaded is true are dropped. Each accepted event runs on the main
        // scope with the shared mutex, so caching one header and refreshing with it is not
        // interleaved with another event.
        if (loaded) {
            mainScope.launchEx(mutex = mutex) {
                cachedAdInfoHeader = adInfoHeader
                refreshMetaData()
                Log.d("type=${adInfo.header?.type} ($adInfoHeader)")
            }.asUnit()
        }
    }

    @JavascriptInterface
    override fun onGetCurrentMediaDuration() = (videoPlayerWrapper.duration / 1_000f).coerceAtLeast(0f).also {
        mediaDuration = it

        with(LogContext()) {
            m = "duration=$mediaDuration"
            // only log again once the event type has changed
            f = LogFilter.Companion.EXTERNAL("duration") { _, _ ->
                if (prevEventTypeOnDurationLog != null && prevEventTypeOnDurationLog == eventType) {
                    ExternalReturn.DENY
                } else {
                    prevEventTypeOnDurationLog = eventType
                    ExternalReturn.OK
                }
            }
            Log.v(m, f)
        }
    }

    /**
     * Event types seen at the last allowed duration and position log, read and updated only by the
     * filters above.
     */
    private var prevEventTypeOnDurationLog: SxEventType? = null
    private var prevEventTypeOnPositionLog: SxEventType? = null

    @JavascriptInterface
    override fun onGetCurrentMediaPosition() = ((videoPlayerWrapper.run {
        // after the end the full duration is reported instead of the current position
        if (this@SmartCoreFacadeImpl.eventType == SxEventType.ENDED &&
            duration * (1 - MAX_POSITION_END_TOLERANCE) < position
        ) {
            duration
        } else {
            position
        }
    }) / 1_000f).coerceAtLeast(0f).also {
        // Milliseconds are converted to seconds and clamped at 0 before being mirrored, e.g. 12500
        // ms becomes 12.5.
        mediaPosition = it

        with(LogContext()) {
            m = "mediaPosition=$mediaPosition"
            // only log again once the event type has changed
            f = LogFilter.Companion.EXTERNAL("mediaPosition") { _, _ ->
                if (prevEventTypeOnPositionLog != null && prevEventTypeOnPositionLog == eventType) {
                    ExternalReturn.DENY
                } else {
                    prevEventTypeOnPositionLog = eventType
                    ExternalReturn.OK
                }
            }
            Log.v(m, f)
        }
    }

    @JavascriptInterface
    override fun onGetVolume() = mediaVolumeController.volume.also {
        // Mirrors the value sent to the core so observers of volumeToCoreObservable see what the
        // core was told.
        volumeToCore = it

        with(LogContext()) {
            m = "-> $volumeToCore"
            Log.d(m, f)
        }
    }

    @JavascriptInterface
    override fun onIsMuted() = mediaVolumeController.mute.also {
        muteToCore = it

        with(LogContext()) {
            m = "-> $muteToCore"
            Log.d(m, f)
        }
    }

    @JavascriptInterface
    override fun onIsPaused() = videoPlayerWrapper.run { !playWhenReady }.also {
        with(LogContext()) {
            m = "-> $it"
            Log.d(m, f)
        }
    }

    @JavascriptInterface
    override fun onLoadMedia(url: String, autoPlay: Boolean, disableSeeking: Boolean) {
        mainScope.launchEx {
            Log.i("url=$url; autoPlay=$autoPlay; disableSeeking=$disableSeeking")

            // A URL starting with // has https: prepended before it is loaded; all other URLs pass
            // through unchanged.
            adSlotDelegate.load(if(url.startsWith("//")) "https:$url" else url, autoPlay, disableSeeking)
        }.asUnit()
    }

    @JavascriptInterface
    override fun onPause() {
        Log.d()

        // Only clears playWhenReady; the player keeps its position, so onPlay resumes from the
        // same place.
        videoPlayerWrapper.playWhenReady = false
    }

    @JavascriptInterface
    override fun onPlay() {
        Log.d()

        videoPlayerWrapper.playWhenReady = true
    }

    @JavascriptInterface
    override fun onRequestUrlFailed(url: String, exception: String) {
        Log.e("exception when requesting $url\n$exception")
    }

    @JavascriptInterface
    override fun onSeek(offset: Long) {
        // Runs on the main scope because the core calls in from a non-main thread and the
        // delegate's seek is a suspend call.
        mainScope.launchEx {
            Log.d("offset=$offset")

            adSlotDelegate.seek(offset)
        }.asUnit()
    }

    /**
     * Returns false if either fetch yields null. Both fetches always run, so a missing public ad
     * does not stop the slot update.
     */
    override suspend fun refreshMetaData(): Boolean {
        var result = true
        getPublicAd()?.apply {
            // the cached header arrives as an escaped and quoted JSON string
            info.header = cachedAdInfoHeader
                .replace("\\\"", "\"")
                .removeSurrounding("\"")
                .nullIfBlank()
                ?.let {
                    JsonConverter
                        .moshi
                        .adapter(SxAdInfoHeader::class.java)
                        .fromJson(it)
                } ?: info.header
            // Assigning here fires the callback chain that updates adInfo and adInfoEventType.
            publicAd = this
        } ?: run { result = false }
        // Assigning the slot fires its callback, which recomputes positionCore and durationCore.
        getPublicAdSlot()?.apply { publicAdSlot = this } ?: run { result = false }
        return result
    }

    override fun release() {
        Log.i()

        javaScriptProxy.release()
    }

    @JavascriptInterface
    override fun onSetMute(shouldMute: Boolean) {
        Log.d("mute=$shouldMute")
        mediaVolumeController.mute = shouldMute
    }

    @JavascriptInterface
    override fun onSetVolume(volume: Float) {
        Log.d("volume=$volume")
        mediaVolumeController.volume = volume
    }

    override var eventType: SxEventType?
        @JavascriptInterface get() = javaScriptProxy.eventType
        set(value) {
            // Once the current type is ENDED, only PLAYER_PLAY can replace it and every other
            // write is dropped. The check reads the current value back through the proxy getter.
            if (eventType != SxEventType.ENDED || value == SxEventType.PLAYER_PLAY) {
                Log.i("setEventType($value)", LogFilter.Companion.GENERIC("eventType"))

                javaScriptProxy.eventType = value
            }
        }

    override var eventTypeUnfiltered: SxEventType?
        @JavascriptInterface get() = javaScriptProxy.eventTypeUnfiltered
        set(value) {
            // Unlike eventType, this value is written to the proxy without any filtering.
            javaScriptProxy.eventTypeUnfiltered = value
        }

    override suspend fun skipCurrentAd() {
        Log.d()

        javaScriptProxy.skipCurrentAd()
    }

    override suspend fun startAdSlot() {
        Log.d()

        javaScriptProxy.startAdSlot()
    }

    override suspend fun loadAd(
        adTag: String,
        autoPlay: Boolean,
        opener: String?,
        closer: String?,
        bumper: String?,
        envVars: String?,
        skipAdDuration: Int
    ) {
        Log.i("$adTag, $autoPlay, $opener, $closer, $bumper")

        // Clips are stored in opener, closer, bumper order, keeping nulls, before the proxy starts
        // loading, so the delegate already has them when playback begins.
        adSlotDelegate.separatorClips = listOf(opener, closer, bumper)

        javaScriptProxy.loadAd(
            adTag,
            autoPlay,
            opener,
            closer,
            bumper,
            envVars,
            skipAdDuration
        )
    }

    override suspend fun loadAd(adSlot: IAdSlot) {
        // Same separator-clip setup as the other loadAd, taken from the slot's fields before the
        // proxy loads the slot.
        adSlotDelegate.separatorClips = listOf(adSlot.opener, adSlot.closer, adSlot.bumper)

        javaScriptProxy.loadAd(adSlot)
    }
}
