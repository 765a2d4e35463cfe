/*
 * Draws a podcast entry as a feed row. The holder fills the date, heading, subtitle and image
 * through PodcastTextBinder and always reports the entry as playable. Emoji reactions appear only
 * when reactionsList equals 1 and a reactions model is present; otherwise their container is
 * hidden. A click on the row goes to the outer item's handleClick, which hands the holder's
 * current entry to FeedNavigation together with the item's listener. Because the holder is an
 * inner class, it reads the same feedItemListener as its item.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import de.rtl2apps.koeln50667.R
import emoji.EmojiBindingCallback
import emoji.EmojiBinder
import feed.updates.FeedItemListener
import feed.updates.FeedNavigation
import podcast.PodcastTextBinder
import podcast.PodcastTextViews
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import rtl2.whitelabel.modules.news.feed.adapter.holders.EmojiContainerView
import extensions.hide

class PodcastItem(item: PodCastItemData, val feedItemListener: FeedItemListener?) :
    RecyclerItem<PodCastItemData>(item) {

    override fun getLayoutId(): Int {
        return R.layout.rv_item_feed_podcast
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<PodCastItemData> {
        return PodcastViewHolder(view)
    }

    inner class PodcastViewHolder(view: View) : RecyclerViewHolder<PodCastItemData>(view) {
        /**
         * Binds reactions into ll_emojis_contanier, reporting through feedItemListener.
         */
        private fun showEmojis(emojiReactionsModel: EmojiReactionsModel, feedDataItem: FeedDataItem) {
            // The callback returns the model and entry captured at call time, but it looks the
            // container up again each time it is asked for.
            EmojiBinder.bind(object : EmojiBindingCallback {
                override fun getEmojiReactionsModel(): EmojiReactionsModel = emojiReactionsModel
                override fun getEmojiContainer(): EmojiContainerView = itemView.findViewById(R.id.ll_emojis_contanier)
                override fun getFeedDataItem(): FeedDataItem = feedDataItem
            }, feedItemListener)
        }

        init {
            // The listener is installed once per holder. It reads viewHolder.data at click time,
            // so it follows whichever entry was bound last.
            itemView.setOnClickListener { handleClick (this@PodcastViewHolder, this@PodcastItem, it) }
        }

        override fun bindData(data: PodCastItemData) {
            PodcastTextBinder.bind(data.feedDataItem, object: PodcastTextViews {
                // Each getter first finds the itemPodcast view and then looks for the child inside
                // it, so every view is looked up again on each call.
                override fun getDateView(): AppCompatTextView? = itemView.findViewById<View>(R.id.itemPodcast).findViewById<AppCompatTextView>(R.id.tvPodcastDate)
                override fun getTitleView(): AppCompatTextView? = itemView.findViewById<View>(R.id.itemPodcast).findViewById<AppCompatTextView>(R.id.tvPodcastHeading)
                override fun getSubtitleView(): AppCompatTextView? = itemView.findViewById<View>(R.id.itemPodcast).findViewById<AppCompatTextView>(R.id.tvPodCastTitle)
                override fun getImageView(): ImageView? = itemView.findViewById<View>(R.id.itemPodcast).findViewById<ImageView>(R.id.iconPodcast)
                override fun getImageUrl(): String?  = data.feedDataItem.image
                // The row is always reported as playable.
                override fun isPlayable(): Boolean  = true
            })

            // reactionsList works as a flag here: only the value 1 shows reactions, and any other
            // value hides the container.
            if (data.feedDataItem.reactionsList == 1)
            {
                // showEmojis returns Unit, which is not null, so the elvis branch hides the
                // container only when emojiReactionsModel is null.
                data.emojiReactionsModel?.let {
                    showEmojis(it, data.feedDataItem)
                } ?: itemView.findViewById<View>(R.id.ll_emojis_contanier).hide()

            }
            else
                itemView.findViewById<View>(R.id.ll_emojis_contanier).hide()
        }

        override fun getTrackingParams(): TrackParamsProvider?
        {
            // Returns null until data has been bound.
            return this.data?.feedDataItem
        }
    }

    private fun handleClick(viewHolder: PodcastViewHolder, item: PodcastItem, view: View)
    {
        // Navigation happens only when both the bound entry and the listener are non-null;
        // otherwise the click does nothing.
        viewHolder.data?.feedDataItem?.let { feedDataItem ->
            feedItemListener?.let {
                FeedNavigation.dispatchNavigation(it, feedDataItem)
            }
        }
    }
}
