/*
 * Draws a start-page news entry as a feed row. bindData writes the heading, body text, logo,
 * formatted date, emoji reactions and a type label. update rebinds when the payload is a new
 * NewsData. Clicks pass the holder's current entry, along with the item's listener, to
 * FeedNavigation. NewsData carries the row's values, and its equality and hash cover all five
 * fields.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import emoji.EmojiBindingCallback
import emoji.EmojiBinder
import feed.updates.FeedItemListener
import feed.updates.FeedNavigation
import labels.TypeLabelMapper
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import rtl2.whitelabel.modules.news.feed.adapter.holders.EmojiContainerView
import extensions.hasText
import extensions.hide
import extensions.show

class StartNewsItem(data: NewsData, val feedItemListener: FeedItemListener?) : RecyclerItem<StartNewsItem.NewsData>(data) {
    override fun getLayoutId(): Int {
        return R.layout.rv_item_start_news
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<StartNewsItem.NewsData> {
        return StartNewsViewHolder(view)
    }

    inner class StartNewsViewHolder(view: View) : RecyclerViewHolder<StartNewsItem.NewsData>(view) {

        init {
            itemView.setOnClickListener { handleClick (this@StartNewsItem, this@StartNewsViewHolder, it) }
        }

        override fun bindData(data: StartNewsItem.NewsData) {
            // The heading is written only when title is non-null.
            data.title?.let {
                itemView.findViewById<TextView>(R.id.tvStartNewsHeading).text = it
            }

            // Visibility depends on hasText, but the text itself is assigned only when it is
            // non-null.
            itemView.findViewById<TextView>(R.id.tvStartNewsText).visibility = if (data.text.hasText()) View.VISIBLE else View.GONE
            data.text?.let {
                itemView.findViewById<TextView>(R.id.tvStartNewsText).text = it
            }

            // Glide is tied to the logo view and loads into that same view. Nothing is loaded when
            // imageUrl is null.
            data.imageUrl?.let {
                Glide.with(itemView.findViewById<ImageView>(R.id.startNewsLogo))
                        .load(it)
                        .into(itemView.findViewById<ImageView>(R.id.startNewsLogo))
            }


            data.feedDataItem.publishDateFormatted?.let { dateString ->
                itemView.findViewById<TextView>(R.id.tvDate).text = dateString
            }

            // Reactions are bound only when reactionsList is 1. A missing model becomes an empty
            // EmojiReactionsModel, so the container is still bound rather than hidden.
            if (data.feedDataItem.reactionsList == 1) {
                EmojiBinder.bind(object : EmojiBindingCallback {
                    override fun getEmojiReactionsModel(): EmojiReactionsModel = data.emojiReactionsModel ?: EmojiReactionsModel()
                    override fun getEmojiContainer(): EmojiContainerView = itemView.findViewById<EmojiContainerView>(R.id.emojisContainer)
                    override fun getFeedDataItem(): FeedDataItem = data.feedDataItem
                }, feedItemListener)
            }
            else {
                itemView.findViewById<EmojiContainerView>(R.id.emojisContainer).hide()
            }

            // labelFor returns a string resource id for the type slug, and 0 means no label, which
            // hides the label view.
            val typeLabelRes = TypeLabelMapper.labelFor(data.feedDataItem.type?.slug)
            if (typeLabelRes != 0) {
                itemView.findViewById<TextView>(R.id.tvStartVotingType).show()
                itemView.findViewById<TextView>(R.id.tvStartVotingType).setText(TypeLabelMapper.labelFor(data.feedDataItem.type?.slug))
            } else {
                itemView.findViewById<TextView>(R.id.tvStartVotingType).hide()
            }
        }

        override fun update(payload: Any) {
            // Payloads of any other type reach only the superclass handling; a NewsData payload
            // fully rebinds the row.
            super.update(payload)

            if (payload is StartNewsItem.NewsData) {
                bindData(payload)
            }
        }

        override fun getTrackingParams(): TrackParamsProvider?
        {
            return this.data?.feedDataItem
        }
    }

    private fun handleClick(item: StartNewsItem, viewHolder: StartNewsItem.StartNewsViewHolder, view: View)
    {
        // The entry may be null here; it is passed to dispatchNavigation unchanged.
        feedItemListener?.let { FeedNavigation.dispatchNavigation(it, viewHolder.data?.feedDataItem) }
    }

    /**
     * Holds the row's display values plus the feed entry and optional reactions model.
     */
    class NewsData(val title: String?, val text: CharSequence?, val imageUrl: String?, val feedDataItem: FeedDataItem, val emojiReactionsModel: EmojiReactionsModel?) {



        /**
         * Equality compares the fields with equals, so a String and a spanned CharSequence with
         * the same characters are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is NewsData) return false

            if (title != other.title) return false
            if (text != other.text) return false
            if (imageUrl != other.imageUrl) return false
            if (feedDataItem != other.feedDataItem) return false
            if (emojiReactionsModel != other.emojiReactionsModel) return false

            return true
        }

        override fun hashCode(): Int {
            // Each null field adds 0 before the next multiply by 31. If only feedDataItem is set,
            // with hash h, the result is 31 * h.
            var result = title?.hashCode() ?: 0
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + feedDataItem.hashCode()
            result = 31 * result + (emojiReactionsModel?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            // Lists every field in the same order as the constructor.
            return "NewsData(title=$title, text=$text, imageUrl=$imageUrl, feedDataItem=$feedDataItem, emojiReactionsModel=$emojiReactionsModel)"
        }
    }
}
