/*
 * Opens the system chooser to share a JPEG content URI.
 */
package rtl2.whitelabel.utils.share

import android.app.Activity
import android.content.Intent
import android.net.Uri

object ShareUtils {
    /** Offers the picture at [uri] to the apps that share images. */
    fun shareImage(activity: Activity?, uri: Uri) {
        val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null activity shares nothing. The chooser is started on the UI thread whichever thread
        // calls.
        activity?.runOnUiThread { activity.startActivity(Intent.createChooser(send, null)) }
    }
}
