/*
 * Reuses the teaser-roll news row for podcasts with its own layout, swapping in a holder that
 * supplies the views the inherited binding uses.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedDataItem

internal class PodcastTeaserItem(
    item: FeedDataItem,
    itemWidth: Int,
    itemHeight: Int,
    actionListener: ((NavigationEvent) -> Unit)?,
): TeaserRollNewsItem(item, itemWidth, itemHeight, actionListener) {
    override fun getLayoutId(): Int  = R.layout.rv_item_teaser_roll_podcast

    override fun getViewHolder(view: View): RecyclerViewHolder<FeedDataItem> = PodcastTeaserHolder(view)

    inner class PodcastTeaserHolder(
        view: View
    ) : TeaserRollNewsItem.TeaserRollNewsHolder(view) {

        // This holder has no date or text view; both are fixed at null.
        override val dateView: AppCompatTextView? = null

        override val textView: AppCompatTextView? = null

        // These getters look the view up again on every access rather than caching it.
        override val imageView: ImageView get() = itemView.findViewById<ImageView>(ViewIds.teaserRollIv)

        override val tagView: AppCompatTextView? get() = itemView.findViewById<AppCompatTextView>(ViewIds.teaserRollTvTag)

        override val titleView: AppCompatTextView get() = itemView.findViewById<AppCompatTextView>(ViewIds.teaserRollTvTitle)

        override val tagContainer: View? get() = itemView.findViewById(ViewIds.teaserRollTagContainer)

        // Left empty, so podcast rows bind no interactive state.
        override fun bindInteractive(data: FeedDataItem) {

        }

    }
}
