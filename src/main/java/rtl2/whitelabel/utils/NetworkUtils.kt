/*
 * Reports whether the device is online and names the active network's transport as a short string
 * for trackers.
 */
package rtl2.whitelabel.utils

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import rtl2.whitelabel.core.utils.applicationContext

/** The device's current network, as the video trackers report it. */
object NetworkUtils {

    /**
     * No active network gives a null info and so false.
     */
    fun isConnected(): Boolean =
        applicationContext.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true

    /** "wifi", "mobile", "other" or "offline". */
    fun getTrackerNetworkType(): String {
        val manager = applicationContext.getSystemService(ConnectivityManager::class.java)
        // With no active network, getNetworkCapabilities gets null and returns null, which maps to
        // "offline".
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "offline"
        return when {
            // Wi-Fi is checked first, so a network that has both transports reports "wifi".
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }
}
