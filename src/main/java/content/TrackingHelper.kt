/*
 * Dispatches tracking events: a screen event for refreshes and a teaser event for each visible
 * row.
 */
package content

import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.events.ContentTeaserEvent
import app.analytics.events.ScreenEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import tracking.Tracker

object TrackingHelper {
    /** A pull to refresh counts as a new view of the page. */
    fun trackRefresh(pageName: String?) {
        Tracker.dispatch(ScreenEvent(pageName))
    }

    /** Tracks each row that is on screen now as a seen teaser. */
    fun trackVisibleItems(host: ContentPageHost) {
        val recyclerView = host.getAdRecyclerView() ?: return
        // Only linear lists are tracked; other layout managers skip the whole call.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        // With no visible row the position is negative and nothing is sent.
        if (first < 0) return
        for (position in first..layoutManager.findLastVisibleItemPosition()) {
            // Partly visible rows count too; holders of another type or without params are
            // skipped, and each call sends every visible row again.
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as? RecyclerViewHolder<*>
            holder?.getTrackingParams()?.run {
                Tracker.dispatch(
                    ContentTeaserEvent(
                        paramContentType, paramTitle, paramItemId, paramAccountName, paramDate, paramTime,
                        paramTopic, null, paramIsFromTeaserRow
                    )
                )
            }
        }
    }
}
