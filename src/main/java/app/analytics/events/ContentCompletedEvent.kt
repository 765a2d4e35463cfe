/*
 * Reports completed content by passing the provider's content fields to ContentTeaserEvent,
 * including whether it came from a teaser row. It then adds a screen-name parameter, a "content
 * completed" action, and a tracker list that merges the superclass's supported classes with the
 * defaults.
 */
package app.analytics.events

import app.analytics.AddAction
import app.analytics.ContentCompletedEvent as CompleteContentEvent
import app.analytics.TrackingAction
import app.analytics.TrackingEvent
import navigation.NavigationEvent
import rtl2.whitelabel.core.tracking.TrackParamsProvider

class ContentCompletedEvent @JvmOverloads constructor(
        trackParamsProvider: TrackParamsProvider,
        navEvent: NavigationEvent? = null,
        screenName: String? = null) :
        ContentTeaserEvent(trackParamsProvider.paramContentType, trackParamsProvider.paramTitle,
                trackParamsProvider.paramItemId, trackParamsProvider.paramAccountName, trackParamsProvider.paramDate,
                trackParamsProvider.paramTime, fromTeaserRow = trackParamsProvider.paramIsFromTeaserRow) {

    override fun getKey(): TrackingEvent {
        return CompleteContentEvent
    }

    override fun getTrackedClasses(): List<Class<*>> {
        // The superclass's supported classes come first and the default classes are appended after
        // them. A class that appears in both lists ends up in the result twice.
        val supportedContentCompleted = super.getSupportedClasses().toMutableList()
        supportedContentCompleted.addAll(getDefaultClasses())
        return supportedContentCompleted
    }

    override fun getEventItems(): List<TrackingAction> {
        return listOf(AddAction("content completed"))
    }

    init {
        addScreenNameParam(screenName, navEvent)
    }

}
