/*
 * Records a push subscribe or unsubscribe for all persons at once. The event key follows
 * `subscribed`, two fixed custom texts mark the account as "all", and only the default trackers
 * receive it.
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import app.analytics.SetAction
import app.analytics.SubscribePushMessage
import app.analytics.TrackingAction
import app.analytics.UnsubscribePushMessage

class AllPersonsPushEvent(
    private val subscribed: Boolean,
    private val personCount: Int
) : BaseTrackingEvent() {

    init {
        addCustomText("account name", "all")
        addCustomText("context", "push notifications")
    }

    override fun getKey(): EventKey =
        if (subscribed) SubscribePushMessage else UnsubscribePushMessage

    /**
     * The all-persons flag is always sent, as "1" or "0". The person count is added only on
     * subscribe, so an unsubscribe sends one action and a subscribe sends two.
     */
    override fun getSubEvents(): List<TrackingAction> {
        val events = mutableListOf<TrackingAction>(
            SetAction("push subscription all persons", if (subscribed) "1" else "0")
        )

        if (subscribed) {
            events += SetAction("push subscription persons", "$personCount")
        }

        return events
    }

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()
}
