/*
 * Builds a SecondChoice event with the vote as German dimension 9 ("Ja" or "Nein"), the voting
 * date and id as dimensions 10 and 38, and the same vote as English custom text.
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import app.analytics.SecondChoice

class VotingEvent(userPressYes: Boolean, votingDate: String, votingId: Long) :
    BaseTrackingEvent() {

    init {
        this.addParam("choice", 9, if (userPressYes) "Ja" else "Nein")
        this.addParam("voting_date", 10, votingDate)
        this.addParam("voting_id", 38, votingId.toString())
        this.addCustomText("choice", if (userPressYes) "Yes" else "No")
    }

    override fun getKey(): EventKey = SecondChoice
}
