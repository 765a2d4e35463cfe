/*
 * Builds a tracking event keyed by ClickPlusOfferEvent from a link. The init block parses the URL
 * once and copies each UTM parameter it finds into custom text, and only the default tracker
 * classes receive the event.
 */
package app.analytics.events

import android.net.Uri
import app.analytics.ClickRtlPlusEvent as ClickPlusOfferEvent
import app.analytics.TrackingEvent

/**
 * Stores the utm_medium, utm_campaign, utm_term and utm_content query parameters of the link.
 */
class CampaignLinkEvent(url: String) : BaseTrackingEvent() {

    init {
        // A parameter that is missing returns null and is skipped rather than sent empty. For
        // example, "?utm_medium=mail&utm_term=x" adds only medium and term.
        val uri = Uri.parse(url)
        val utmMedium = uri.getQueryParameter("utm_medium")
        if (utmMedium != null) {
            addCustomText("medium", utmMedium)
        }
        val utmCampaign = uri.getQueryParameter("utm_campaign")
        if (utmCampaign != null) {
            addCustomText("campaign", utmCampaign)
        }
        val utmTerm = uri.getQueryParameter("utm_term")
        if (utmTerm != null) {
            addCustomText("term", utmTerm)
        }
        val utmContent = uri.getQueryParameter("utm_content")
        if (utmContent != null) {
            addCustomText("content", utmContent)
        }
    }

    override fun getKey(): TrackingEvent {
        return ClickPlusOfferEvent
    }

    override fun getTrackedClasses(): List<Class<*>>? {
        return getDefaultClasses()
    }

}
