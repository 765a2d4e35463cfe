/*
 * An external-link event tied to a navigation event that reports itself as valid, overriding the
 * contract's default of false.
 */
package app.analytics.events

import app.analytics.ExternalLinkEvent
import app.analytics.TrackingEvent
import navigation.NavigationEvent

class UrlNavigationEvent(url: String?, navEvent: NavigationEvent) : BaseTrackingEvent() {

    override fun isValid(): Boolean = true

    override fun getKey(): TrackingEvent {
        return ExternalLinkEvent
    }

    init {
        // A null URL is stored as an empty string.
        addUrl(url ?: "")
        addScreenNameParam(null, navEvent)
    }
}
