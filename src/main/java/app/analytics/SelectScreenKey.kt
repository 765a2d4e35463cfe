/*
 * Screen-selection tracking event. Equality and hashing compare screenName, which may be null.
 */
package app.analytics

data class SelectScreenKey(val screenName: String?) : TrackingEvent("select_screen")
