/*
 * An event keyed by ExternalLinkEvent that stores the full URL as custom text "url" for the
 * default tracker classes.
 */
package app.analytics.events

import app.analytics.ExternalLinkEvent
import app.analytics.TrackingEvent

class UrlEvent(url: String) : BaseTrackingEvent() {

    init {
        addCustomText("url", url)
    }

    override fun getTrackedClasses(): List<Class<*>>? {
        return getDefaultClasses()
    }

    override fun getKey(): TrackingEvent {
        return ExternalLinkEvent
    }

}
