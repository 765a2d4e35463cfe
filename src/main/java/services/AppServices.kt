/*
 * Starts the voting model load in VotingRepository when initialize is called.
 */
package services

import android.app.Application
import rtl2.whitelabel.core.voting.VotingRepository

/** The services the main screen starts: the voting its vote button shows. */
class AppServices(private val application: Application) {
    fun initialize() {
        VotingRepository.loadVotingModel()
    }
}
