/*
 * Builds a ChooseFilter event that carries the account name as custom dimension 2, and the `!!`
 * makes the constructor throw when that name is null.
 */
package app.analytics.events

import app.analytics.ChooseFilter
import app.analytics.TrackingEvent as EventKey

class AccountEvent(accountName: String?) : BaseTrackingEvent() {

    init {
        addAccountName(accountName!!)
    }

    override fun getKey(): EventKey = ChooseFilter
}
