/*
 * Shows one feed data item as a card in a recycler list. getViewHolder creates an inner holder
 * with this item's margin and click settings. The holder's init zeroes the card margins when
 * margins are off and adds a click listener. bindData loads the image and sets whether the ad
 * label and pinned icon are shown. A click hands the holder's bound data to clickAction. The same
 * data is also returned as the tracking parameters.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import de.rtl2apps.koeln50667.R

import navigation.NavigationEvent

import app.resources.ViewIds

import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import rtl2.whitelabel.utils.ImageLoader
import rtl2.whitelabel.utils.ViewUtils

/**
 * Class for a news item
 *
 * @param item Stores data for this item
 * @param clickAction Called with the item's data when the item is clicked
 */
class FeedLinkItem (
        item: FeedDataItem,
        private val navigationEvent: NavigationEvent,
        private val useMargins: Boolean = true,
        private val clickAction: ((identifier: ModelIdentifier?) -> Unit)? = null
) : RecyclerItem<FeedDataItem>(item) {

    override fun getLayoutId(): Int = R.layout.rv_item_news_feed_link_type

    override fun getViewHolder(view: View): RecyclerViewHolder<FeedDataItem> {
        // Each new holder gets the useMargins and clickAction of the item that creates it, and
        // keeps them from then on.
        return FeedLinkViewHolder(view, useMargins, clickAction)
    }

    inner class FeedLinkViewHolder(view: View, useMargins: Boolean, clickAction: ((identifier: ModelIdentifier?) -> Unit)?) : RecyclerViewHolder<FeedDataItem>(view) {
        init {

            // without margins the card gets zero margins on all sides
            if(!useMargins) {
                val layoutFeedItemNews = itemView.findViewById<CardView>(ViewIds.feedLinkCard)
                ViewUtils.setMargins(layoutFeedItemNews,0,0,0,0)
            }
            itemView.setOnClickListener {
                // The holder itself is passed, so the click reads whatever data is bound at click
                // time, not at creation.
                onItemClick(clickAction, this, it)
            }
        }

        private fun onItemClick(clickAction: ((identifier: ModelIdentifier?) -> Unit)?, holder: FeedLinkViewHolder, view: View) {
            // The bound FeedDataItem is passed as the identifier. With no clickAction the click
            // does nothing, and if no data is bound yet, null is passed.
            clickAction?.invoke(holder.data)
        }

        override fun bindData(data: FeedDataItem) {
            ImageLoader.loadImage(itemView.findViewById<ImageView>(ViewIds.feedItemImage), data.image)
            // Only an advertising value of exactly 1 shows the ad label. Any other value, such as
            // 0 or 2, hides it with GONE, which also frees its layout space.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvAds).visibility =
                if (data.advertising == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Show or hide pinned status
            ViewUtils.setVisible(data.isPinnedItem(),
                    itemView.findViewById<View>(ViewIds.pinnedIcon)
            )
        }

        override fun getTrackingParams(): TrackParamsProvider? {
            // The bound data is itself the tracking parameter source, and it is null while nothing
            // is bound.
            return data
        }
    }
}
