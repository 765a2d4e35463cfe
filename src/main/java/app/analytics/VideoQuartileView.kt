/*
 * Singleton tracking event keyed video_quartile_view; amplitudeKey keeps its null default.
 */
package app.analytics

object VideoQuartileView : TrackingEvent(key = "video_quartile_view")
