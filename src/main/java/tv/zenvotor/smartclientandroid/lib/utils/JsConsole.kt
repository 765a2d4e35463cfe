/*
 * Lets WebView JavaScript send messages into the app's debug log.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import android.webkit.JavascriptInterface
import dev.ixbelio.utils.log.Log

class JsConsole {

    @JavascriptInterface
    fun log(msg: String) {
        Log.d(msg)
    }
}
