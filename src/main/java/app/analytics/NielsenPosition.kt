/*
 * Singleton tracking event keyed nielsenPosition; amplitudeKey keeps its null default.
 */
package app.analytics

object NielsenPosition : TrackingEvent(key = "nielsenPosition")
