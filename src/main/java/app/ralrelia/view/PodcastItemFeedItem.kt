/*
 * Builds the recycler item for a podcast entry: it supplies the podcast layout and a holder that
 * receives only the view, so every value comes through bindData or update. The holder's init sets
 * the news type label tint and routes clicks to feed navigation the same way as the news holder.
 * bindData lets the base holder bind, fills the header, binds or hides the emojis, and then passes
 * PodcastTextBinder a callback that finds the title, subtitle, description and image views inside
 * the podcastLayout container. update redraws the whole item for NewsItemData and only the header
 * for a Person.
 */
package app.ralrelia.view

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import colors.NewsTypeColors
import de.rtl2apps.koeln50667.R
import emojis.EmojiBinder
import emojis.EmojiBindingCallback
import feed.updates.FeedNavigation
import newsheader.NewsHeaderBinder
import podcasts.PodcastTextBinder
import podcasts.PodcastTextViews
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.modules.news.feed.adapter.holders.EmojiContainerView
import rtl2.whitelabel.view.component.ThemedTextView
import theming.ThemeChangeOption
import viewextensions.hide
import viewextensions.show

class PodcastItemFeedItem(itemNewsData: NewsItemData) : RecyclerItem<NewsItemData>(itemNewsData) {

    override fun getLayoutId() = R.layout.rv_item_news_podcast

    override fun getViewHolder(view: View): RecyclerViewHolder<NewsItemData> = PodcastViewHolder(view)

    class PodcastViewHolder(view: View) : BaseNewsViewHolder(view) {
        init {
            // The label's tint comes from NewsTypeColors.getNewsTypeColor, and
            // BACKGROUND_TINT_COLOR lets theme changes reapply it.
            itemView.findViewById<View?>(ViewIds.newsHeader)
                ?.findViewById<ThemedTextView?>(ViewIds.newsTypeLabel)?.setCustomBackgroundTintColor(NewsTypeColors()::getNewsTypeColor)
            itemView.findViewById<View?>(ViewIds.newsHeader)
                ?.findViewById<ThemedTextView?>(ViewIds.newsTypeLabel)?.setThemeChangeOptions(ThemeChangeOption.BACKGROUND_TINT_COLOR)
            itemView.setOnClickListener {
                onItemClick(this, it)
            }

        }

        // Navigates only when the holder has both a feed item and a listener; otherwise the click
        // is ignored.
        private fun onItemClick(holder: PodcastViewHolder, view: View) {
            holder.data?.feedDataItem?.let { newsItem ->
                holder.data?.listener?.let { listener ->
                    FeedNavigation.dispatchNavigation(
                        listener,
                        newsItem
                    )
                }
            }
        }

        // The emoji container is looked up inside podcastLayout rather than at the top of the item
        // view; null reactions hide it.
        private fun bindEmojis(emojiReactions: EmojiReactionsModel?) {
            if (emojiReactions != null) {
                EmojiBinder.bind(
                    object : EmojiBindingCallback {
                        override fun getEmojiContainer(): EmojiContainerView = itemView.findViewById<View>(ViewIds.podcastLayout).findViewById<EmojiContainerView>(ViewIds.ll_emojis_contanier)

                        override fun getEmojiReactions(): EmojiReactionsModel = emojiReactions

                        // Evaluated when EmojiBinder asks, with an empty FeedDataItem as fallback
                        // when the holder has no data.
                        override fun getFeedDataItem(): FeedDataItem = data?.feedDataItem ?: FeedDataItem()
                    },
                    data?.listener
                )
                itemView.findViewById<View>(ViewIds.podcastLayout).findViewById<EmojiContainerView>(ViewIds.ll_emojis_contanier).show()
            } else {
                itemView.findViewById<View>(ViewIds.podcastLayout).findViewById<EmojiContainerView>(ViewIds.ll_emojis_contanier).hide()
            }
        }

        // Header and emojis are bound before the podcast texts; the emoji callback reads the
        // holder's data property, which the base bind runs before.
        override fun bindData(data: NewsItemData) {
            super.bindData(data)

            NewsHeaderBinder.bindHeader(
                itemView.findViewById<View>(ViewIds.newsHeader),
                data.feedDataItem,
                data.person
            )

            bindEmojis(data.emojiReactions)

            // The binder pulls views through this callback, each found inside podcastLayout, and
            // the image URL comes from the bound feed item's image field.
            PodcastTextBinder.bind(data.feedDataItem, object :
                PodcastTextViews {
                override fun getSubtitleView(): AppCompatTextView? = itemView.findViewById<View>(ViewIds.podcastLayout).findViewById<AppCompatTextView?>(ViewIds.podcastSubtitle)

                override fun getTitleView(): AppCompatTextView? = itemView.findViewById<View>(ViewIds.podcastLayout).findViewById<AppCompatTextView?>(ViewIds.podcastTitle)

                // Always false here, so this holder never asks for the compact presentation.
                override fun isCompact() = false

                override fun getImageView(): ImageView? = itemView.findViewById<View>(ViewIds.podcastLayout).findViewById<ImageView?>(ViewIds.podcastImage)

                override fun getImageUrl(): String? = data.feedDataItem.image

                override fun getDescriptionView(): AppCompatTextView? = itemView.findViewById<View>(ViewIds.podcastLayout).findViewById<AppCompatTextView?>(ViewIds.podcastDescription)
            })
        }

        // Unlike the news holder, this override does not call super.update, so the base class
        // never sees these payloads; other payload types are ignored.
        override fun update(payload: Any) {
            if (payload is NewsItemData) {
                bindData(payload)
            } else if (payload is Person) {
                // The person is stored on the current data too, and the header is redrawn only
                // when that data has a feed item.
                data?.person = payload
                data?.feedDataItem?.let {
                    NewsHeaderBinder.bindHeader(
                        itemView.findViewById<View>(ViewIds.newsHeader),
                        it,
                        payload
                    )
                }
            }
        }

        // The pin layout may be missing from this layout, so null is returned then.
        override fun getPinLayout(): View? = itemView.findViewById<View?>(ViewIds.pinLayout)

    }


}
