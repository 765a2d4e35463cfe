/*
 * Singleton tracking event keyed nielsenStop; amplitudeKey keeps its null default.
 */
package app.analytics

object NielsenStop : TrackingEvent(key = "nielsenStop")
