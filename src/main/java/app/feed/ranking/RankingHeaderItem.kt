/*
 * Binds the title row of a ranking section from a FeedDataItem: the title text, plus an ad label
 * whose visibility follows showAdTag.
 */
package app.feed.ranking

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedDataItem

class RankingHeaderItem(feedDataItem: FeedDataItem): RecyclerItem<FeedDataItem>(feedDataItem) {

    override fun getLayoutId(): Int {
        return R.layout.rv_item_ranking_header
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<FeedDataItem> {
        return RankingHeaderViewHolder(view)
    }

    class RankingHeaderViewHolder(view: View): RecyclerViewHolder<FeedDataItem>(view) {

        override fun bindData(data: FeedDataItem) {
            itemView.findViewById<AppCompatTextView>(ViewIds.titleTv).text = data.title

            // GONE rather than INVISIBLE, so a header without the ad tag frees the label's space.
            // This is set on every bind because a recycled holder keeps its last state.
            itemView.findViewById<AppCompatTextView>(ViewIds.adsTv).visibility = if (data.showAdTag()) View.VISIBLE else View.GONE
        }
    }
}
