/*
 * Binds an EPG entry to the views that a row hands over through EpgTimeViews. The start and end
 * times are cut from the data's strings, and both get a fixed unit label. The code hides the start
 * part or the whole block when data is missing. The link button's tap sends a web view navigation
 * event.
 */
package epg

import android.view.View
import android.widget.Button
import android.widget.TextView
import de.rtl2apps.koeln50667.R
import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import rtl2.whitelabel.core.epg.data.EPGData

/** Shows when the show airs (from and to, "HH:mm Uhr"), its episode, and its link. */
object EpgTimeBinder {
    interface EpgTimeViews {
        fun fromTimeText(): TextView
        fun fromTimePmAm(): TextView
        fun toTimeText(): TextView
        fun toTimePmAm(): TextView
        fun epgLayout(): View
        fun fromTimeLayout(): View
        fun linkButton(): Button
    }

    /** The button shows the episode's headline (or the show's title); a tap opens [adUrl] if there is one. */
    fun bind(views: EpgTimeViews, data: EPGData, adUrl: String, navigationListener: ((NavigationEvent) -> Unit)?) {
        // timeOf keeps the text after the first space and takes its first five characters; for
        // example, "yyyy-MM-dd 20:15:00" gives "20:15". A string without a space is kept whole, so
        // its first five characters are shown.
        views.fromTimeText().text = timeOf(data.startTime)
        views.toTimeText().text = timeOf(data.endTime)
        views.fromTimePmAm().setText(R.string.epg_time_unit)
        views.toTimePmAm().setText(R.string.epg_time_unit)
        // Only a missing start time hides its part. A missing end time just leaves its text empty.
        views.fromTimeLayout().visibility = if (data.startTime == null) View.GONE else View.VISIBLE
        val headline = data.episode?.headline ?: data.title
        views.linkButton().text = headline
        // The whole block hides only when there is neither an episode headline nor a title.
        views.epgLayout().visibility = if (headline == null) View.GONE else View.VISIBLE
        views.linkButton().setOnClickListener {
            // When adUrl is blank or the listener is null, the tap does nothing.
            if (adUrl.isNotBlank()) navigationListener?.invoke(NavigationEvent(ActionType.WEBVIEW, DialogCategory.WEBVIEW, adUrl))
        }
    }

    /** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
    private fun timeOf(dateTime: String?) = dateTime?.substringAfter(' ')?.take(5)
}
