/*
 * An event keyed by SeeContent that passes the provider's content fields to ContentTeaserEvent and
 * adds a screen-name parameter derived from the navigation event.
 */
package app.analytics.events

import app.analytics.SeeContent
import app.analytics.TrackingEvent
import navigation.NavigationEvent
import rtl2.whitelabel.core.tracking.TrackParamsProvider

class NavigationTrackEvent(data: TrackParamsProvider, navEvent: NavigationEvent) :
        ContentTeaserEvent(data.paramContentType, data.paramTitle, data.paramItemId, data.paramAccountName,
                data.paramDate, data.paramTime, data.paramTopic) {

    override fun getKey(): TrackingEvent {
        return SeeContent
    }

    override fun getTrackedClasses(): List<Class<*>> {
        // Only the extra classes receive this event; unlike ContentCompletedEvent, the default
        // classes are not added.
        return getExtraClasses()
    }

    init {
        // The screen name is passed as null, so navEvent is the only source given.
        addScreenNameParam(null, navEvent)
    }

}
