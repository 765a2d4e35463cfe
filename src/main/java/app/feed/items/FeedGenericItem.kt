/*
 * Builds a generic feed card row. FeedGenericItem provides the layout and an inner holder that
 * renders FeedGenericData: type, title, optional HTML text, a width-fitted image, status labels
 * and emoji reactions. The holder's click listener is set once at creation and reads the currently
 * bound data on each tap, handing its feed item to FeedNavigation along with feedItemListener. The
 * same listener goes to EmojiBinder for reactions, and update rebinds from a fresh FeedGenericData
 * payload.
 */
package app.feed.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import de.rtl2apps.koeln50667.R
import feed.updates.FeedItemListener
import feed.updates.FeedNavigation
import emoji.EmojiBinder
import emoji.EmojiBindingCallback
import extensions.dp
import extensions.hide
import extensions.isNotNull
import extensions.show
import helpers.TextBinder
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.common.views.HDImageView
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.modules.news.feed.adapter.holders.EmojiContainerView

class FeedGenericItem(
    data: FeedGenericData,
    val feedItemListener: FeedItemListener?,
): RecyclerItem<FeedGenericItem.FeedGenericData>(data) {
    override fun getLayoutId(): Int = R.layout.rv_item_feed_generic

    override fun getViewHolder(view: View): RecyclerViewHolder<FeedGenericData> = FeedGenericHolder(view)

    inner class FeedGenericHolder(
        private val view: View
    ) : RecyclerViewHolder<FeedGenericData>(view) {

        // Subtracts twice 10.dp from the screen width in pixels and truncates the result to Int.
        private val imageWidth = (resources.displayMetrics.widthPixels - 10.dp*2).toInt()

        init {
            // This is set once per holder rather than per bind; the click reads holder.data at tap
            // time, so it follows the latest bound item.
            itemView.setOnClickListener {
                onItemClick(this)
            }
        }
        private fun onItemClick(holder: FeedGenericHolder) {
            // Without a feedItemListener the tap does nothing.
            feedItemListener?.let { FeedNavigation.dispatchNavigation(it, holder.data?.feedDataItem) }
        }


        override fun bindData(data: FeedGenericData) {
            TextBinder.bindText(view.findViewById<AppCompatTextView>(ViewIds.tvType), data.type)
            TextBinder.bindText(view.findViewById<AppCompatTextView>(ViewIds.tvTitle), data.title)
            // The text view is shown only when htmlText is non-null and is hidden otherwise, so a
            // recycled row does not keep old text visible.
            if (data.htmlText.isNotNull()) {
                TextBinder.bindText(view.findViewById<AppCompatTextView>(ViewIds.tvStartVotingText), data.htmlText)
                view.findViewById<AppCompatTextView>(ViewIds.tvStartVotingText).show()
            } else {
                view.findViewById<AppCompatTextView>(ViewIds.tvStartVotingText).hide()
            }

            // Width is forced to imageWidth while the height stays at the image's original size.
            Glide.with(view.findViewById<HDImageView>(ViewIds.ivFeedImage))
                .load(data.imageUrl)
                .override(imageWidth, Target.SIZE_ORIGINAL)
                .into(view.findViewById<HDImageView>(ViewIds.ivFeedImage))

            view.findViewById<AppCompatTextView>(ViewIds.tvTimeIsOver).run {
                // Both false and null isOpened show the time-is-over label; only true hides it.
                visibility = if (data.isOpened != true) {
                    view.findViewById<AppCompatTextView>(ViewIds.tvTimeIsOver).setText(R.string.label_time_is_over)
                    View.VISIBLE
                } else View.GONE
            }

            // Emoji reactions are shown only when reactionsList is 1 and a model exists
            when( data.feedDataItem.reactionsList){
                1 -> {
                    // With reactionsList 1 but no model, the container is hidden instead.
                    data.emojiReactionsModel?.let { bindEmojiReactions(it, data.feedDataItem) }
                        ?: view.findViewById<EmojiContainerView>(ViewIds.ll_emojis_contanier).hide()
                }
                else -> {
                    view.findViewById<EmojiContainerView>(ViewIds.ll_emojis_contanier).hide()
                }
            }

            view.findViewById<AppCompatImageView>(ViewIds.ivPlayIcon).visibility = if (data.showPlayIcon == true) View.VISIBLE else View.GONE
            view.findViewById<AppCompatTextView>(ViewIds.tvAds).visibility = if (data.feedDataItem.showAdTag()) View.VISIBLE else View.GONE
            // The completed label appears once the feed item carries any userResponseAction.
            view.findViewById<AppCompatTextView>(ViewIds.tvStartVotingCompleted).visibility = if (data.feedDataItem.userResponseAction != null) View.VISIBLE else View.GONE
        }

        private fun bindEmojiReactions(emojiReactionsModel: EmojiReactionsModel, feedDataItem: FeedDataItem){
            // The callback hands EmojiBinder the container view, the model and the feed item;
            // feedItemListener goes along and may be null.
            EmojiBinder.bindReactions(object: EmojiBindingCallback {
                override fun getEmojiContainer(): EmojiContainerView = view.findViewById(ViewIds.ll_emojis_contanier)

                override fun getEmojiReactionsModel(): EmojiReactionsModel = emojiReactionsModel

                override fun getFeedDataItem() = feedDataItem
            }, feedItemListener)
        }

        override fun update(payload: Any) {
            // The base update runs before the rebind, and payloads that are not FeedGenericData
            // reach only the base.
            super.update(payload)
            if (payload is FeedGenericData) {
                bindData(payload)
            }
        }
    }

    /**
     * feedDataItem is the only non-null field; it drives navigation, the ad tag, the completed
     * label and the reactions check.
     */
    data class FeedGenericData(
        val type: String?,
        val title: String?,
        val htmlText: CharSequence?,
        val imageUrl: String?,
        val isOpened: Boolean?,
        var emojiReactionsModel: EmojiReactionsModel?,
        var feedDataItem: FeedDataItem,
        var showPlayIcon: Boolean?,
    )
}
