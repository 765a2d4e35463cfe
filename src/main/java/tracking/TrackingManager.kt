/*
 * Wires tracking together once: setup stores the application context and config in companion
 * state, registers a DefaultTrackingListener with the core, then initializes Tracker.
 */
package tracking

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import app.config.AppConfig
import app.config.DefaultAppConfig
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.tracking.TrackingListener
import rtl2.whitelabel.core.utils.PreferencesManager

class TrackingManager {
    companion object TrackingManagerCompanion {
        /**
         * Suppressed because this static field holds a Context. Setup stores the Application it
         * receives here.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        lateinit var featuresConfig: AppConfig
        var trackingEnabled = false
        lateinit var trackingListener: TrackingListener

        fun setup(
            context: Application,
            trackingSetupProperties: TrackingSetupProperties,
        ) {
            this.context = context
            // Must be set before Tracker.init, which reads featuresConfig.
            featuresConfig = DefaultAppConfig.instance
            trackingListener = DefaultTrackingListener()
            CoreController.initTrackerListener(trackingListener)

            // Tracker's initialized flag comes from the stored preference and is set before
            // Tracker.init runs.
            Tracker.initialized = PreferencesManager.isTrackingEnabled
            Tracker.init(context, trackingSetupProperties, trackingEnabled)
            // Reset to false only after Tracker.init has received the current value.
            trackingEnabled = false
        }
    }
}
