/*
 * Tracking action holding a key and a value. As a data class, it compares both.
 */
package app.analytics

data class SetOnceAction(val trackingKey: String, val trackingValue: String) :
    TrackingAction(trackingKey, trackingValue)
