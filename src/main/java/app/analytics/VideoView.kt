/*
 * Singleton tracking event keyed video_view; amplitudeKey keeps its null default.
 */
package app.analytics

object VideoView : TrackingEvent(key = "video_view")
