/*
 * Singleton event pairing key checkin_now with amplitudeKey "click checkin-now button".
 */
package app.analytics

object CheckinNow : TrackingEvent(
    key = "checkin_now",
    amplitudeKey = "click checkin-now button",
)
