/*
 * Singleton event pairing key choose_emoji with amplitudeKey "select emoji".
 */
package app.analytics

object ChooseEmoji : TrackingEvent(
    key = "choose_emoji",
    amplitudeKey = "select emoji",
)
