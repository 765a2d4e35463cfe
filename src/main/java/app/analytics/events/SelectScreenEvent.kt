/*
 * Screen selection tracking event whose key carries the screen name; the class is open, so
 * subclasses reuse the name handling.
 */
package app.analytics.events

import app.analytics.SelectScreenKey
import app.analytics.TrackingEvent
import navigation.NavigationEvent

/**
 * Both arguments are optional, and the key falls back through them in order.
 */
open class SelectScreenEvent(private val screenName: String? = null,
                        private val navigationEvent: NavigationEvent? = null)
    : BaseTrackingEvent() {

    init {
        addScreenNameParam(screenName, navigationEvent)
    }

    /**
     * Unlike most events here, this one goes to the extra tracker classes rather than the default
     * ones.
     */
    override fun getTrackedClasses(): List<Class<*>> {
        return getExtraClasses()
    }

    override fun getKey(): TrackingEvent {
        // An explicit name wins over the navigation event's name. With neither, the key name is
        // empty.
        val trackEventName = screenName ?: navigationEvent?.screenName ?: ""
        // With no explicit name and a navigation event whose screen name is news, this gives
        // SelectScreenKey("news").
        return SelectScreenKey(trackEventName)

    }

}
