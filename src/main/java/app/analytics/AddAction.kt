/*
 * Data-class tracking action whose string value defaults to "1" when omitted.
 */
package app.analytics

data class AddAction(val trackingKey: String, val incrementValue: String = "1") :
    TrackingAction(key = trackingKey, value = incrementValue)
