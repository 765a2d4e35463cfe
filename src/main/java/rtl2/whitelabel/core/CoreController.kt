/*
 * Keeps process-wide state in a companion object: the context, a shared Gson, the feature config,
 * a hashed teams value, a restart callback and an optional tracking listener. init must run before
 * any lateinit field or the top-level featuresConfig and gson getters is read, or the read throws.
 * initTrackerListener can be called independently.
 */
package rtl2.whitelabel.core

import android.annotation.SuppressLint
import android.content.Context

import app.config.AppConfig
import app.config.DefaultAppConfig

import com.google.gson.Gson

import rtl2.whitelabel.core.tracking.InstabugTracker
import rtl2.whitelabel.core.tracking.TrackingListener
import rtl2.whitelabel.core.utils.DeviceUtils

class CoreController {

    companion object {

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        lateinit var gsonInstance: Gson

        lateinit var restartAppCallback: () -> Unit

        lateinit var featuresConfig: AppConfig

        var teamsHash: String? = null

        var trackingListener: TrackingListener? = null

        val trackerListener: TrackingListener?
            get() = trackingListener

        fun init(
            context: Context,
            teamsHash: String?,
            restartAppCallback: () -> Unit
        ) {
            this.context = context

            // A null or empty argument leaves any earlier hash in place instead of clearing it.
            if (!teamsHash.isNullOrEmpty()) {
                this.teamsHash = DeviceUtils.getHash(teamsHash)
            }

            gsonInstance = Gson()
            featuresConfig = DefaultAppConfig.instance
            this.restartAppCallback = restartAppCallback

            initTrackers()
        }

        private fun initTrackers() {
            // The instance is discarded, so any effect comes from its constructor.
            InstabugTracker()
        }

        fun initTrackerListener(trackingListener: TrackingListener) {
            CoreController.trackingListener = trackingListener
        }
    }
}

val featuresConfig get() = CoreController.featuresConfig

val teamsHash get() = CoreController.teamsHash

val gson: Gson get() = CoreController.gsonInstance
