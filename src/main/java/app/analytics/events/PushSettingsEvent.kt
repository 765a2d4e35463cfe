/*
 * Records a push topic toggle as a PushSubscription event, using dimensions for account name,
 * subscribe state and screen name. It adds custom texts for a readable topic name, the status and
 * whether the toggle came from the profile.
 */
package app.analytics.events

import app.analytics.TrackingEvent as EventKey
import app.analytics.PushSubscription
import navigation.NavigationEvent
import rtl2.whitelabel.core.pushsettings.data.PushTopic

class PushSettingsEvent(
    slug: String,
    subscribed: Boolean,
    currentNavigationEvent: NavigationEvent,
    hasPushSettings: Boolean,
    isFromProfile: Boolean,
    private val type: PushTopic.Type
) : BaseTrackingEvent() {

    init {
        addAccountName(slug)
        // Missing push settings win over `subscribed`: no settings gives "deactivated", and
        // otherwise the value is "Y" or "N".
        addParam("subscribe", 33, if (!hasPushSettings) "deactivated" else if (subscribed) "Y" else "N")
        addScreenNameParam(navigationEvent = currentNavigationEvent)
        addSubscriptionParams(slug, subscribed, isFromProfile)
    }

    private fun addSubscriptionParams(slug: String, subscribed: Boolean, isFromProfile: Boolean) {
        addCustomText("account name", getDisplayAccountName(slug))
        addCustomText("status", if (subscribed) "subscribed" else "unsubscribed")
        addCustomText("context", if (isFromProfile) "profile" else "push notifications")
    }

    override fun getKey(): EventKey = PushSubscription

    /**
     * Only the slugs "episode_start" and "all" get German display names, and every other slug
     * passes through unchanged.
     */
    private fun getDisplayAccountName(slug: String): String {
        return when (slug) {
            "episode_start" -> "Sendungsstart"
            "all" -> "Highlights"
            else -> slug
        }
    }
}
