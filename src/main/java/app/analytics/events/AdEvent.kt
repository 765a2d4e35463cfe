/*
 * Builds an AdClick event that carries the ad type, and carries the position only for video ads.
 */
package app.analytics.events

import app.analytics.AdClick
import app.analytics.TrackingEvent

class AdEvent(
    adType: String,
    adPosition: String,
) : BaseTrackingEvent() {
    init {
        addCustomText("ad-type", adType)
        // Case-sensitive match, so every other type drops adPosition.
        if (adType == "video") {
            addCustomText("ad-position", adPosition)
        }
    }

    override fun getKey(): TrackingEvent = AdClick

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}
