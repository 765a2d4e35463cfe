/*
 * Top-level shortcuts to TrackingManager's context and config, which are readable only after
 * setup.
 */
package tracking

import android.content.Context
import app.config.AppConfig

val appContext: Context
    get() = TrackingManager.context

val featuresConfig: AppConfig
    get() = TrackingManager.featuresConfig
