// Stand-in for Huawei's install referrer client (not served). The Branch SDK links against it; here,
// as on any device without Huawei AppGallery, a connection reports the feature as not supported.
package com.huawei.hms.ads.installreferrer.api

import android.content.Context

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)
    fun onInstallReferrerServiceDisconnected()
}

class ReferrerDetails(
    val installReferrer: String?,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long
)

class InstallReferrerClient private constructor() {
    fun startConnection(listener: InstallReferrerStateListener) {
        // The listener is called at once on the caller's thread, before startConnection returns,
        // unlike the real client, which reports after binding to its service.
        listener.onInstallReferrerSetupFinished(FEATURE_NOT_SUPPORTED)
    }

    fun endConnection() {}

    fun getInstallReferrer(): ReferrerDetails = throw IllegalStateException("No install referrer service")

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        fun build() = InstallReferrerClient()
    }

    companion object {
        const val FEATURE_NOT_SUPPORTED = 2

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
