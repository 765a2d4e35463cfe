/*
 * Builds a ChooseRingtone event that records the sound's title (empty when null) as dimension 34
 * and whether it was selected, "Y" or "N", as dimension 35.
 */
package app.analytics.events

import app.analytics.ChooseRingtone
import app.analytics.TrackingEvent as EventKey
import rtl2.whitelabel.core.pushsettings.data.PushSound

class RingtoneEvent(ringtone: PushSound, selected: Boolean) : BaseTrackingEvent() {

    init {
        this.addParam("ringtone", 34, ringtone.title ?: "")
        this.addParam("decision", 35, if (selected) "Y" else "N")
    }

    override fun getKey(): EventKey = ChooseRingtone
}
