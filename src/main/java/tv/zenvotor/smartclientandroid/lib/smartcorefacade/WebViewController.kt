/*
 * Bridges Kotlin calls to a JavaScript ad player in a web view. Each player call is a script
 * string passed to the held web view holder's evaluateJavaScript, and string results are unescaped
 * where needed and parsed with Moshi. Event types set through two observable properties are sent
 * to dispatchEventForType on the main coroutine scope: one path is filtered and run under a mutex,
 * the other is not. loadAd marks an ad tag as loading, and a startAdSlot call made before
 * onAdTagLoaded is held until that callback arrives. Dependency-injection members forward to the
 * container passed to the constructor.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import com.squareup.moshi.Types
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.observable.IObservable
import dev.ixbelio.utils.observable.Observable
import java.util.Date
import kotlinx.coroutines.sync.Mutex
import org.koin.core.component.get
import org.koin.core.component.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.IAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType.ENDED
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType.PLAYER_PAUSE
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType.PLAYER_PLAY
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType.VOLUME_CHANGED
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdVerification
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPluginError
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings
import tv.zenvotor.smartclientandroid.lib.utils.JsonConverter
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank

internal class WebViewController(
    di: IKoinDi,
) : JavaScriptProxy, IWebViewHolder, IKoinDi {

    /**
     * Resolved at construction. initialize, release and evaluateJavaScript all forward to this
     * holder.
     */
    private val webViewHolder: IWebViewHolder = di.getKoin().get()
    override val context by inject<Context>()

    override fun initialize() {
        webViewHolder.initialize()
    }

    override fun release() {
        webViewHolder.release()
    }

    override val jsInterface by inject<SmartCoreJsInterface>()
    override val config by inject<SxConfiguration>()
    private val mainScope by inject<MainCoroutineScope>()

    /**
     * Runs after webViewHolder is assigned, because property initializers and init blocks run in
     * declaration order.
     */
    init {
        initialize()
    }

    /**
     * The callback fires on every assignment, even of the same value. Null is ignored.
     * PLAYER_PAUSE is dropped until a PLAYER_PLAY has been seen, either since construction or
     * since the last ENDED.
     */
    internal val eventTypeObservable: IObservable<SxEventType?> = Observable<SxEventType?>(null, notifyOnChangedValueOnly = false) { type ->
        if (type != null && (type != PLAYER_PAUSE || firstPlayReceived)) {
            mainScope.launchEx(mutex = eventTypeMutex) {
                // The log filter callback is the only place that reads and updates the
                // repeat-event state. If PLAYER_PLAY is logged at 0 ms and again at 400 ms, the
                // second gets DENY and the state stays put. At 1200 ms it gets OK and the
                // timestamp moves. VOLUME_CHANGED always gets OK.
                Log.d("dispatchEventForType() $type", LogFilter.Companion.EXTERNAL("dispatchEvent") { _, _ ->
                    // Suppresses the same event being dispatched again within one second
                    if (
                        type != VOLUME_CHANGED &&
                        (prevDispatchedEvent == null || prevDispatchedEvent == type) &&
                        prevDispatchedEventAt?.let { Date().time - it < 1000 } == true
                    ) LogFilter.Companion.EXTERNAL.Companion.ExternalReturn.DENY
                    else {
                        prevDispatchedEvent = type
                        prevDispatchedEventAt = Date().time
                        LogFilter.Companion.EXTERNAL.Companion.ExternalReturn.OK
                    }
                })
                evaluateJavaScript("dispatchEventForType('${type?.jsType}');")
            }
            // This play/ended bookkeeping runs in the callback itself, not in the launched
            // coroutine, so the next assignment already sees it.
            if (!firstPlayReceived && type == PLAYER_PLAY)
                firstPlayReceived = true
            else if (firstPlayReceived && type == ENDED)
                firstPlayReceived = false
        }
    }
    override var eventType: SxEventType? by eventTypeObservable
    /**
     * These two fields are written only inside the log filter callback above.
     */
    private var prevDispatchedEvent: SxEventType? = null
    private var prevDispatchedEventAt: Long? = null
    /**
     * Passed to launchEx for every filtered dispatch.
     */
    private val eventTypeMutex = Mutex()

    /**
     * There is no null check, pause gating or repeat check on this path. It sends value rather
     * than the callback argument, and a null value becomes dispatchEventForType('null').
     */
    internal val eventTypeUnfilteredObservable: IObservable<SxEventType?> = Observable<SxEventType?>(null, notifyOnChangedValueOnly = false) { _ ->
        mainScope.launchEx {
            Log.d("dispatchEventForTypeUnfiltered() $value")
            evaluateJavaScript("dispatchEventForType('${value?.jsType}');")
        }
    }
    override var eventTypeUnfiltered: SxEventType? by eventTypeUnfilteredObservable

    private var firstPlayReceived = false

    /**
     * The result goes through WebViewHolder.parseJsString, and a blank result becomes null.
     */
    override suspend fun clickThrough() =
        evaluateJavaScript("clickThrough();")?.let { with(WebViewHolder) { it.parseJsString() } }.nullIfBlank()

    /**
     * The script returns the JSON as a quoted string. Escaped quotes are turned back into plain
     * quotes and the outer quotes are removed, so "{\"a\":1}" becomes {"a":1}. A null or blank
     * result gives null.
     */
    override suspend fun getAdInfo(): SxAdInfo? =
        evaluateJavaScript("getAdInfo();")
            ?.replace("\\\"", "\"")
            ?.removeSurrounding("\"")
            ?.nullIfBlank()?.let { json -> JsonConverter.moshi.adapter<SxAdInfo>(SxAdInfo::class.java).fromJson(json) }

    /**
     * Unlike the other getters, the raw result is parsed without unescaping, as a List of
     * SxAdVerification through a parameterized type.
     */
    override suspend fun getAdVerification() : List<SxAdVerification>? =
        evaluateJavaScript("getAdVerification();")?.nullIfBlank()?.let { json ->
            val type = Types.newParameterizedType(List::class.java, SxAdVerification::class.java)
            val adapter = JsonConverter.moshi.adapter<List<SxAdVerification>>(type)
            adapter.fromJson(json)
        }

    /**
     * Uses the same unescape-and-parse steps as getAdInfo, and also logs the raw result first.
     */
    override suspend fun getPluginError(): SxPluginError? {
       Log.i()
        return evaluateJavaScript("getError();")?.let {
            Log.i("getPluginError returned $it")
            it.replace("\\\"", "\"")
            .removeSurrounding("\"")
            .nullIfBlank()?.let { JsonConverter.moshi.adapter<SxPluginError>(SxPluginError::class.java).fromJson(it) }
        }
    }


    /**
     * Uses the same unescape-and-parse steps as getAdInfo.
     */
    override suspend fun getPublicAd(): SxPublicAd? =
        evaluateJavaScript("getPublicAd();")
            ?.replace("\\\"", "\"")
            ?.removeSurrounding("\"")
            ?.nullIfBlank()?.let { json -> JsonConverter.moshi.adapter<SxPublicAd>(SxPublicAd::class.java).fromJson(json) }

    /**
     * Uses the same unescape-and-parse steps as getAdInfo.
     */
    override suspend fun getPublicAdSlot(): SxPublicAdSlot? =
        evaluateJavaScript("getPublicAdSlot();")
            ?.replace("\\\"", "\"")
            ?.removeSurrounding("\"")
            ?.nullIfBlank()?.let { json -> JsonConverter.moshi.adapter<SxPublicAdSlot>(SxPublicAdSlot::class.java).fromJson(json) }

    /**
     * A null result, or one that parseJsBoolean does not turn into true, gives false.
     */
    override suspend fun hasClickThrough() =
        evaluateJavaScript("hasClickThrough();")?.let { with(WebViewHolder) { it.parseJsBoolean() } } == true

    /**
     * Set by loadAd and cleared by onAdTagLoaded. While it is true, startAdSlot only records a
     * postponement.
     */
    private var adTagIsLoading = false
    private var startAdSlotPostponed = false

    /**
     * Only one postponed start is kept, so several startAdSlot calls during loading lead to a
     * single startAdSlot here.
     */
    override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        Log.i("autoPlay=$usesAutoPlay")
        adTagIsLoading = false
        if(startAdSlotPostponed) {
            startAdSlotPostponed = false
            mainScope.launchEx {
                startAdSlot()
            }
        }
    }

    override suspend fun skipCurrentAd() {
        evaluateJavaScript("skipAd();").asUnit()
    }

    /**
     * The script call runs only when no ad tag is loading. Otherwise the call is deferred to
     * onAdTagLoaded.
     */
    override suspend fun startAdSlot() {
        Log.i()
        if(adTagIsLoading) startAdSlotPostponed = true else
            evaluateJavaScript("startAdSlot();")
    }

    /**
     * The loading flag is set first, so a startAdSlot call made while this load is in progress
     * waits for onAdTagLoaded.
     */
    override suspend fun loadAd(adSlot: IAdSlot) {
        adTagIsLoading = true

        var slot = adSlot

        IDebugSettings.debugSettings?.let {

            // Debug settings are applied only to SxAdSlot and SxSequencerAdSlot. Any other slot
            // type gives null and stays unchanged.
            val debugSlot = when(adSlot) {
                is SxAdSlot -> adSlot.applyDebugSettings(
                    it,
                    useCase = get()
                )

                is SxSequencerAdSlot -> adSlot.applyDebugSettings(
                    it,
                    useCase = get()
                )

                else -> null
            }

            // A null debug slot keeps the original adSlot.
            debugSlot?.let { slot = it }

        }

        // String values are escaped and single-quoted, while booleans, and a missing opener, closer
        // or bumper (null), are inserted bare. envVars is turned into JSON first and then escaped as
        // one string.
        evaluateJavaScript("playAdWithURL('${slot.adTag.toJsLiteral()}', ${slot.autoPlay}, ${slot.opener?.let { "'${it.toJsLiteral()}'" }}, ${slot.forceOpener}, ${slot.closer?.let { "'${it.toJsLiteral()}'" }}, ${slot.forceCloser}, ${slot.bumper?.let { "'${it.toJsLiteral()}'" }}, ${slot.forceBumper}, '${slot.envVars.toJson().toJsLiteral()}', '${slot.skipAdDuration.toJsLiteral()}');")
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun Any?.toJsLiteral() = toString()
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")

    /**
     * Every script call in this class goes through here and returns whatever the holder yields.
     */
    override suspend fun evaluateJavaScript(script: String) = webViewHolder.evaluateJavaScript(script)

    /**
     * The container members below all forward to the container given to the constructor.
     */
    override fun getKoin() = koinDiInternal.getKoin()
    override val id get() = koinDiInternal.id
    override val loaded get() = koinDiInternal.loaded
    /**
     * Both reads and writes go to the wrapped container, so an unload handler set here is stored
     * there.
     */
    override var onUnload get() = koinDiInternal.onUnload
        set(value) {
            koinDiInternal.onUnload = value
        }
    override fun unloadDi() = koinDiInternal.unloadDi()
    private val koinDiInternal = di


}
