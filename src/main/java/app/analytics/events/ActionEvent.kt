/*
 * Records a VideoAction's text as the "action" custom text and reports it under
 * InteractWithAudioPlayer to the default classes.
 */
package app.analytics.events

import app.analytics.InteractWithAudioPlayer
import app.analytics.TrackingEvent

class ActionEvent(
    action: VideoAction,
): BaseTrackingEvent() {

    init {
        addCustomText("action", action.text)
    }

    override fun getKey(): TrackingEvent = InteractWithAudioPlayer

    override fun getSupportedClasses(): List<Class<*>>? = getDefaultClasses()
}
