/*
 * Data-class event; screenName "home" gives key and amplitudeKey "view home screen", null gives
 * "view null screen".
 */
package app.analytics

data class ViewScreenKey(private val screenName: String?) :
    TrackingEvent(key = "view $screenName screen", amplitudeKey = "view $screenName screen")
