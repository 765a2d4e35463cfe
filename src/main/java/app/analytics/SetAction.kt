/*
 * Tracking action that pairs a key with a value. As a data class, it compares both.
 */
package app.analytics

data class SetAction(val trackingKey: String, val trackingValue: String) :
    TrackingAction(trackingKey, trackingValue)
