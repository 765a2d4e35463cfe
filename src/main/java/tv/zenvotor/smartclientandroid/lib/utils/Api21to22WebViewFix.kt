package tv.zenvotor.smartclientandroid.lib.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Build.VERSION_CODES.LOLLIPOP_MR1

/**
 * Check if the api version causes an error in the webview so it needs to be blocked.
 */
fun getBlockApplyOverrideConfiguration(): Boolean = SDK_INT in LOLLIPOP..LOLLIPOP_MR1

/**
 * On API 21 and 22 the WebView gets a context built from an empty Configuration; other versions
 * get this context.
 */
fun Context.getFixContextForLollipopWebViewBug(): Context {
    // Must stay the same range as getBlockApplyOverrideConfiguration.
    val isBadVersion = SDK_INT in LOLLIPOP..LOLLIPOP_MR1
    return if (isBadVersion) {
        this.createConfigurationContext(Configuration())
    } else {
        this
    }
}
