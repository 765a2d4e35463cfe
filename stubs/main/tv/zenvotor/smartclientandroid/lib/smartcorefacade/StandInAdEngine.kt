// Stand-in for the ad engine (the core's JavaScript that WebViewHolder loads into its hidden WebView) and for
// the ad server behind it; neither can be had. It takes WebViewHolder's place at the IWebViewHolder seam,
// answers the scripts WebViewController evaluates and calls back through SmartCoreJsInterface as the core does.
// The ad tag stands for the ad: it is read as the URL of the ad's media file, which the SDK then plays. The
// engine reports the ad's events (tag parsed, slot start, impression, video start, quartiles, complete) from the
// player events and positions it gets, and an AdError when the tag can't be read or the player fails.
// Install it in an ad slot's container before loading: getKoin().loadModules(listOf(module {
// single<IWebViewHolder> { StandInAdEngine(get()) } }), allowOverride = true)
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.os.Handler
import android.os.Looper

import java.net.URL
import java.util.Date

import org.koin.core.component.inject

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxVariant
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.*
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoHeader
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPluginError
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.JsonConverter

class StandInAdEngine(koinDi: IKoinDi) : IWebViewHolder, IKoinDi by koinDi {

    private val jsInterface: SmartCoreJsInterface by inject()

    /** The core calls its Android object from its own thread; these calls are posted to the main one. */
    private val main = Handler(Looper.getMainLooper())

    private var mediaUrl: String? = null
    private var autoPlay = true
    private var skipOffset = -1
    private var type: SxAdInfoEventType? = null
    private var error: SxPluginError? = null
    private var quartile = 0
    private var started = false
    private var playing = false
    private var duration = 0.0
    private var position = 0.0

    override fun initialize() = Unit

    override fun release() = main.removeCallbacksAndMessages(null)

    /**
     * Runs no JavaScript, unlike the WebView it replaces: only the name before the first
     * parenthesis and the literal arguments are read, so a call to any other function, or one
     * whose arguments are built in code, gets null.
     */
    override suspend fun evaluateJavaScript(script: String): String? {
        val args = arguments(script)
        return when (script.substringBefore('(')) {
            "playAdWithURL" -> load(args[0], args[1].toBoolean(), args[9].toIntOrNull() ?: -1)
            "startAdSlot" -> start()
            "dispatchEventForType" -> onPlayerEvent(args[0])
            "skipAd" -> if (type in listOf(ON_AD_SLOT_COMPLETE, ON_AD_ERROR)) null else report(ON_AD_SKIPPED, ON_AD_SLOT_COMPLETE)
            "getPublicAd" -> json(publicAd())
            "getAdInfo" -> json(publicAd().info)
            "getPublicAdSlot" -> json(SxPublicAdSlot(1, 1, 1, 1, duration.toInt(), position))
            "getError" -> error?.let { json(it) }
            "getAdVerification" -> "[]"
            "hasClickThrough" -> "false"
            else -> null
        }
    }

    /** The ad server's part: the tag must be readable, or the slot fails. */
    private fun load(adTag: String, autoPlay: Boolean, skipOffset: Int): String? {
        this.autoPlay = autoPlay
        this.skipOffset = skipOffset
        error = null
        quartile = 0
        started = false
        playing = false
        main.post { jsInterface.onCoreRequestedUrl(adTag) }
        try {
            URL(adTag).openStream().use { it.read() }
            mediaUrl = adTag
        } catch (e: Exception) {
            mediaUrl = null
            error = SxPluginError(900, Date().time, "ad tag $adTag can not be loaded: $e")
            main.post { jsInterface.onRequestUrlFailed(adTag, e.toString()) }
            return report(ON_AD_ERROR)
        }
        report(ON_AD_TAG_PARSED)
        main.post { jsInterface.onAdTagLoaded(autoPlay) }
        return null
    }

    private fun start(): String? {
        val url = mediaUrl ?: return null
        report(ON_AD_SLOT_START)
        main.post { jsInterface.onLoadMedia(url, autoPlay, true) }
        return null
    }

    private fun onPlayerEvent(event: String): String? {
        if (mediaUrl == null || type == ON_AD_SLOT_COMPLETE) return null
        return when (event) {
            "play" -> if (playing) null else {
                playing = true
                if (started) report(ON_AD_PLAYING) else report(ON_AD_IMPRESSION, ON_AD_PLAYBACK_START).also { started = true }
            }
            "pause" -> if (playing) report(ON_AD_PAUSED).also { playing = false } else null
            "timeupdate" -> onTimeUpdate()
            "ended" -> report(ON_AD_PLAYBACK_FINISHED, ON_AD_SLOT_COMPLETE)
            "error" -> {
                error = SxPluginError(405, Date().time, "the player could not play $mediaUrl")
                report(ON_AD_ERROR, ON_AD_SLOT_COMPLETE)
            }
            else -> null
        }
    }

    /** Quartiles come from the position and duration the player reports (in seconds). */
    private fun onTimeUpdate(): String? {
        duration = jsInterface.onGetCurrentMediaDuration().toDouble()
        position = jsInterface.onGetCurrentMediaPosition().toDouble()
        if (duration <= 0) return null
        val reached = (position * 4 / duration).toInt().coerceAtMost(3)
        val quartiles = listOf(ON_AD_FIRST_QUARTILE, ON_AD_MID_POINT, ON_AD_THIRD_QUARTILE)
        while (quartile < reached) report(quartiles[quartile++])
        return null
    }

    /** Each event is announced with its header, as the core does through onEventCallback. */
    private fun report(vararg types: SxAdInfoEventType): String? {
        types.forEach { next ->
            type = next
            val header = json(SxAdInfoHeader(next, "StandInAdEngine", Date()))
            main.post { jsInterface.onEventCallback(header) }
        }
        return null
    }

    private fun publicAd() = SxPublicAd(
        isLinear = true,
        isSkippable = skipOffset >= 0,
        skipOffset = skipOffset,
        remainingTime = duration - position,
        currentTime = position,
        duration = duration,
        info = SxAdInfo(
            header = SxAdInfoHeader(type, "StandInAdEngine", Date()),
            variant = SxVariant.COMMERCIAL,
            duration = duration.toInt(),
            currentTime = position.toInt(),
            errorCode = error?.code
        ),
        error = error
    )

    private inline fun <reified T> json(value: T) = JsonConverter.moshi.adapter(T::class.java).toJson(value)

    /** The arguments of a call such as f('a\'b', true, 'c'): quoted ones unescaped, others as written. */
    private fun arguments(script: String): List<String> {
        val args = mutableListOf<String>()
        val current = StringBuilder()
        var quoted = false
        var i = script.indexOf('(') + 1
        while (i in 1 until script.length) {
            val c = script[i++]
            when {
                quoted && c == '\\' -> current.append(
                    when (val e = script[i++]) { 'n' -> '\n'; 'r' -> '\r'; else -> e }
                )
                c == '\'' -> quoted = !quoted
                quoted -> current.append(c)
                c == ',' || c == ')' -> args += current.toString().trim().also { current.clear() }
                else -> current.append(c)
            }
            if (!quoted && c == ')') break
        }
        return args.filter { it.isNotEmpty() || args.size > 1 }
    }
}
