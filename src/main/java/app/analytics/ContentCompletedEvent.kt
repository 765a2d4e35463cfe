/*
 * Singleton tracking event for completed content, given two differing strings.
 */
package app.analytics

object ContentCompletedEvent : TrackingEvent("content_completed", "complete content")
