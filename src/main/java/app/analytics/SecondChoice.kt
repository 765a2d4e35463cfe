/*
 * Singleton event pairing key second_choice with amplitudeKey "select second choice".
 */
package app.analytics

object SecondChoice : TrackingEvent(
    key = "second_choice",
    amplitudeKey = "select second choice",
)
