/*
 * Pairs each event member with a TrackingEventContract member: supported classes with tracked
 * classes, custom texts with string params, custom metrics with numeric params, event type with
 * screen name, and sub-events with event items.
 */
package app.analytics.events

import app.analytics.TrackingAction

/**
 * The payload that Tracker hands to each tracker. Events fill the members below (BaseTrackingEvent
 * does so for all of them); the trackers read the TrackingEventContract members, which fall back
 * on these unless an event overrides them itself.
 */
interface TrackingEvent : TrackingEventContract {

    fun getSupportedClasses(): List<Class<*>>?

    fun getCustomTexts(): Map<String, String>

    fun getEventType(): String?

    fun getCustomMetrics(): Map<Int, Float>

    fun getSubEvents(): List<TrackingAction>

    /**
     * Defaults to true, so an event is sent unless it overrides this.
     */
    fun shouldSend(): Boolean = true

    override fun getTrackedClasses(): List<Class<*>>? = getSupportedClasses()

    override fun getStringParams(): Map<String, String?> = getCustomTexts()

    override fun getNumericParams(): Map<Int, Float> = getCustomMetrics()

    override fun getScreenName(): String? = getEventType()

    override fun getEventItems(): List<TrackingAction> = getSubEvents()
}
