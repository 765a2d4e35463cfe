/*
 * Singleton tracking event keyed ready; amplitudeKey keeps its null default.
 */
package app.analytics

object Ready : TrackingEvent(key = "ready")
