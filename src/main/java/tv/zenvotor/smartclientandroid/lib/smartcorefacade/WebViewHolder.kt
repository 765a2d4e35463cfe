package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import dev.ixbelio.utils.coroutines.builder.asyncEx
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.misc.asUnit
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.utils.JsConsole
import tv.zenvotor.smartclientandroid.lib.utils.getBlockApplyOverrideConfiguration
import tv.zenvotor.smartclientandroid.lib.utils.getFixContextForLollipopWebViewBug
import tv.zenvotor.smartclientandroid.lib.utils.readAsset
import tv.zenvotor.smartclientandroid.lib.utils.toGone

class WebViewHolder(koinDi: IKoinDi) :
    IWebViewHolder,
    IKoinDi by koinDi {

    private lateinit var webView: WebView
    private var webViewCreated = false

    private val context: Context by inject()
    private val jsInterface: SmartCoreJsInterface by inject()
    private val scope: MainCoroutineScope by inject()
    private val mutex: Mutex = Mutex()

    companion object {
        const val JS_SMARTCLIENTCORE_FILE = "smartclientcore.min.js"
        const val JS_EVENT_DISPATCHER_FILE = "EventDispatcher.js"
        const val JS_FACADE_FILE = "FacadeBase.js"
        const val JS_URL_HANDLER = "UrlHandler.js"
        const val JS_MAIN_FILE = "SmartclipdemoMain.js"
        const val OMID_SDK_FILE = "omsdk-v1.js"
        const val JS_START_AD_TAG_FILE = "StartAdTag.js"
        const val JS_INDEX_HTML = "index.html"
        const val JS_CONSOLE_INTERFACE_NAME = "console"
        const val JS_INTERFACE_NAME = "Android"

        fun String.parseJsBoolean(): Boolean {
            // Only the exact text true counts; a quoted "\"true\"" gives false.
            return this == "true"
        }

        // A JSON-quoted result such as "\"abc\"" becomes abc; the literal null becomes Kotlin
        // null.
        fun String.parseJsString(): String? {
            return when (this) {
                "null" -> null
                else -> trim().removeSurrounding("\"").trim()
            }
        }
    }

    private fun initializeWebView(webView: WebView): WebView {
        // A zero-size, gone view keeps the WebView invisible while it still runs scripts.
        webView.layoutParams = ViewGroup.LayoutParams(0, 0)
        webView.toGone()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.blockNetworkLoads = false
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        val userAgent = getKoin().get<String>(named("USER_AGENT"))
        webSettings.userAgentString = userAgent

        // This flag is process-wide and is on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
            (webView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        webView.addJavascriptInterface(JsConsole(), JS_CONSOLE_INTERFACE_NAME)
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME)

        webView.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // send() suspends until a receiver takes the value, so it is launched instead
                    // of blocking the WebView callback.
                    scope.launchEx {
                        onPageFinishedCalled?.send(true)
                    }
                }
            }

        val context = webView.context
        // The newline between assets keeps a file with no trailing newline from merging its last
        // line into the next file.
        val scripts = StringBuilder()
            .append(context.readAsset(JS_SMARTCLIENTCORE_FILE))
            .append("\n")
            .append(context.readAsset(JS_EVENT_DISPATCHER_FILE))
            .append("\n")
            .append(context.readAsset(JS_FACADE_FILE))
            .append("\n")
            .append(context.readAsset(JS_URL_HANDLER))
            .append("\n")
            .append(context.readAsset(JS_MAIN_FILE))
            .append("\n")
            .append(context.readAsset(OMID_SDK_FILE))
            .append("\n")
            .append(context.readAsset(JS_START_AD_TAG_FILE))
            .toString()

        val html = context.readAsset(JS_INDEX_HTML)
        webView.loadDataWithBaseURL(
            "https://localhost",
            String.format(html, scripts),
            "text/html; charset=utf-8",
            "UTF-8",
            null
        )
        if (getBlockApplyOverrideConfiguration()) {
            webView.isFocusable = true
            webView.isFocusableInTouchMode = true
        }
        // Set only after the page load has started, so release() never touches the lateinit
        // webView before assignment.
        webViewCreated = true
        return webView
    }

    /**
     * waits for channel "onPageFinishedCalled<Boolean>" to be called (in this time no js command can
     * be processed). Then calls webView.evaluateJavascript().
     * evaluateJavascript returns processing state to the channel "resultChannel<String>" for further
     * processing
     *
     * @param script is the js command to be processed
     * @return returns the result of the js command processing
     */
    override suspend fun evaluateJavaScript(script: String): String? =
        scope.asyncEx("", mutex = mutex) {
            // Runs under the same mutex as initialize(), so a script waits for a pending WebView
            // setup and scripts never overlap.
            suspendUntilOnPageFinishedGetsCalled()
            return@asyncEx evaluateJavaScriptInternal(script)
        }.await()

    internal suspend fun evaluateJavaScriptInternal(script: String) =
        Channel<String>(1).let { resultChannel ->
            webView.evaluateJavascript(script) { result ->
                scope.launchEx {
                    // The one-slot buffer lets the send finish even when waitForResult has timed
                    // out and nobody receives any more.
                    resultChannel.send(result)
                }
            }
            waitForResult(resultChannel)
        }

    override fun initialize() {
        scope.launchEx(mutex = mutex) {
            val view = WebView(
                context.getFixContextForLollipopWebViewBug()
            )
            webView = initializeWebView(view)
        }.asUnit()
    }

    override fun release() {
        // Without this check, reading the unassigned lateinit webView would throw.
        if (webViewCreated) {
            webView.removeJavascriptInterface(JS_CONSOLE_INTERFACE_NAME)
            webView.removeJavascriptInterface(JS_INTERFACE_NAME)
            webView.destroy()
        }
    }

    /**
     * channel which is populated with data on completion of a page within in a web view. This callback
     * is used to indicate that JavaScript in the WebView can be called.
     *
     * Why a Channel: on each js command evaluateJavaScript() checks if the page finished state has
     * been reached, as a Channel has a suspend function for receive callers are suspended until a value
     * can be received.
     *
     */
    private var onPageFinishedCalled: Channel<Boolean>? =
        Channel()

    /**
     * first waits for a message from channel "onPageFinishedCalled" - that will be send as soon as
     * onPageFinished from android.webkit.WebViewClient class is called - with a timeout of 1000ms
     *
     * catches a possible timeout if onPageFinished returns but waiting for the message takes longer
     * than 1000ms
     *
     * @throws rethrows exceptions other than TimeoutCancellationException
     */
    internal suspend fun suspendUntilOnPageFinishedGetsCalled() {
        onPageFinishedCalled?.let { channel ->
            try {
                // Waits at most 1000 ms for the first page load; a timeout is swallowed and the
                // script runs anyway.
                withTimeout(1000) {
                    channel.receive()
                }
            } catch (e: TimeoutCancellationException) {
                // ignore timeout of waiting
            } catch (throwable: Throwable) {
                // On any other failure the channel is still closed and dropped before rethrowing,
                // so the next call does not wait again.
                channel.close()
                onPageFinishedCalled = null
                throw throwable
            }
            channel.close()
        }.also {
            // The channel is dropped after the first wait, so later calls skip waiting and
            // onPageFinished no longer sends anything.
            onPageFinishedCalled = null
        }
    }

    /**
     * waits for the message from "resultChannel" - the message should get send from the eval callback
     * of evaluateJavascript
     *
     * @return the result string from e the result channel "resultChannel.receive()". if timeout is
     * reached, empty string "" is returned
     */
    internal suspend fun waitForResult(resultChannel: Channel<String>): String? {
        try {
            // Returns "" on timeout but null when the script yielded JS null, so callers can tell
            // the two apart.
            return withTimeout(5000) {
                return@withTimeout resultChannel.receive().parseJsString()
            }
        } catch (throwable: TimeoutCancellationException) {
            Log.e("throwable=$throwable @ resultChannel.receive")
        }
        return ""
    }
}
