/*
 * Singleton tracking event keyed see_content; amplitudeKey keeps its null default.
 */
package app.analytics

object SeeContent : TrackingEvent(key = "see_content")
