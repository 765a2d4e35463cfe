/*
 * Singleton tracking event keyed choose_filter; amplitudeKey keeps its null default.
 */
package app.analytics

object ChooseFilter : TrackingEvent(key = "choose_filter")
