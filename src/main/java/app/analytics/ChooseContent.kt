/*
 * Singleton event pairing key choose_content with amplitudeKey "open content".
 */
package app.analytics

object ChooseContent : TrackingEvent(
    key = "choose_content",
    amplitudeKey = "open content",
)
