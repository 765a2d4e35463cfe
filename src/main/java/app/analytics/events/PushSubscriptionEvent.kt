/*
 * Records a subscribe or unsubscribe for one push topic, with the event key chosen by
 * `subscribed`. getSubEvents builds user-property updates: person counts for person topics, plus
 * separate flags for the episode-start and highlights slugs. Only the default trackers receive it.
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import app.analytics.SetAction
import app.analytics.SubscribePushMessage
import app.analytics.TrackingAction
import app.analytics.UnsubscribePushMessage
import rtl2.whitelabel.core.pushsettings.data.PushTopic

class PushSubscriptionEvent(
    private val slug: String,
    private val subscribed: Boolean,
    isFromProfile: Boolean,
    private val type: PushTopic.Type,
    private val personCount: Int,
    private val allPersonCount: Int
) : BaseTrackingEvent() {

    init {
        addCustomText("account name", normalizeAccountName(slug))
        addCustomText("context", if (isFromProfile) "profile" else "push notifications")
    }

    override fun getKey(): EventKey =
        if (subscribed) SubscribePushMessage else UnsubscribePushMessage

    override fun getSubEvents(): List<TrackingAction> {
        val events = mutableListOf<TrackingAction>()

        // For person topics the current person count is always set. Unsubscribing clears the
        // all-persons flag, and subscribing sets it only when the counts match: 5 of 5 adds "1",
        // while 3 of 5 leaves the flag untouched.
        if (type == PushTopic.Type.PERSON_TOPIC) {
            events += SetAction("push subscription persons", "$personCount")
            if (!subscribed) {
                events += SetAction("push subscription all persons", "0")
            } else if (allPersonCount == personCount) {
                events += SetAction("push subscription all persons", "1")
            }
        }

        // These flags depend only on the slug, so a person topic whose slug were "all" would get
        // both kinds of actions.
        if (slug == "episode_start") {
            events += SetAction("push subscription episode start", if (!subscribed) "0" else "1")
        } else if (slug == "all") {
            events += SetAction("push subscription highlights", if (!subscribed) "0" else "1")
        }

        return events
    }

    override fun getSupportedClasses(): List<Class<*>>? = getDefaultClasses()

    /**
     * Unlike PushSettingsEvent, "all" maps to the English "highlights" and "episode_start" stays
     * as it is.
     */
    private fun normalizeAccountName(slug: String): String =
        when (slug) {
            "episode_start" -> "episode_start"
            "all" -> "highlights"
            else -> slug
        }
}
