/*
 * Singleton tracking event keyed seeked; amplitudeKey keeps its null default.
 */
package app.analytics

object Seeked : TrackingEvent(key = "seeked")
