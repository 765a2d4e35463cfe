/*
 * Fetches the advertising id on an IO coroutine and caches it as AdInfo.
 */
package rtl2.whitelabel.core.utils

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object AdUtils {

    /** Reads the advertising id off the main thread and keeps it in PreferencesManager.adInfo. */
    fun initAdvertisingId() = CoroutineScope(Dispatchers.IO).launchWithTryCatch {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
        // Limit-ad-tracking becomes hasOptedOutOfAds; if anything throws before this line, the old
        // AdInfo stays.
        PreferencesManager.adInfo = AdInfo(info.id, info.isLimitAdTrackingEnabled)
    }
}
