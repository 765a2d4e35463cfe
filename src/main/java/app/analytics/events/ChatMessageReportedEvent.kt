/*
 * Tracking event for reporting a chat message, keyed ReportChatMessage; it overrides
 * getSupportedClasses, which getTrackedClasses falls back on.
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import app.analytics.ReportChatMessage

class ChatMessageReportedEvent : BaseTrackingEvent() {
    /**
     * Sent only to the default tracker classes, with base dimensions only.
     */
    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()

    override fun getKey(): EventKey = ReportChatMessage
}
