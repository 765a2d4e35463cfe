/*
 * Singleton tracking event keyed nielsenPlay; amplitudeKey keeps its null default.
 */
package app.analytics

object NielsenPlay : TrackingEvent(key = "nielsenPlay")
