/*
 * Opens a URL in an external viewer by starting an ACTION_VIEW intent from the held context,
 * switching to the main dispatcher first so callers may suspend from any dispatcher.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.log.Log
import kotlinx.coroutines.Dispatchers

internal class BrowserHelper(private val context: Context) {

    // the browser activity is started from the main dispatcher
    suspend fun openUrl(clickThroughUrl: String) {
        withContextEx(Unit, Dispatchers.Main) {
            Log.i("open browser for $clickThroughUrl")
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl))
            )
        }
    }
}
