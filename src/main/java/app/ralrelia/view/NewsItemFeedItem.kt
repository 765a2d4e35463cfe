/*
 * Builds the recycler item for a plain news entry: the item supplies the news feed layout and
 * creates a holder that receives the same NewsItemData. The holder's init wires clicks to feed
 * navigation, sizes the result placeholder and sets theme tint options on the play icon and the
 * news type label. Each bindData lets the base holder bind first, then hides the header info and
 * result views, binds or hides the emojis, fills header and details through NewsHeaderBinder, and
 * shows the play icon only for videos. update rebinds everything for new NewsItemData but only
 * redraws the header for a Person.
 */
package app.ralrelia.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import colors.NewsTypeColors
import de.rtl2apps.koeln50667.R
import emojis.EmojiBinder
import emojis.EmojiBindingCallback
import feed.updates.FeedNavigation
import newsheader.NewsHeaderBinder
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedType
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.modules.news.feed.adapter.holders.EmojiContainerView
import rtl2.whitelabel.modules.news.feed.components.SwiperResultLayout
import rtl2.whitelabel.modules.news.swingometer.SwingOMeterLayout
import rtl2.whitelabel.utils.ViewUtils
import rtl2.whitelabel.view.component.ThemedImageView
import rtl2.whitelabel.view.component.ThemedTextView
import theming.ThemeChangeOption
import viewextensions.hide
import viewextensions.resize
import viewextensions.show

open class NewsItemFeedItem(itemNewsData: NewsItemData) : RecyclerItem<NewsItemData>(itemNewsData) {

    /**
     * Kept so getViewHolder can hand the constructor data to the holder; the holder reads only
     * resultPlaceholderHeight from it in init, while everything else arrives through bindData.
     */
    private val newsItemData: NewsItemData = itemNewsData

    override fun getLayoutId(): Int {
        return R.layout.rv_item_news_feed
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<NewsItemData> {
        return NewsItemViewHolder(view, newsItemData)
    }

    open class NewsItemViewHolder(view: View, itemNewsData: NewsItemData) : BaseNewsViewHolder(view) {
        init {
            itemView.setOnClickListener { onItemClick(this@NewsItemViewHolder, it) }
            // A null height leaves the placeholder at its layout size, and a missing placeholder
            // view is skipped by the safe call; otherwise the height is converted to Int before
            // resizing.
            itemNewsData.resultPlaceholderHeight?.toInt()?.let {
                // only the height is given, the first dimension keeps its default
                itemView.findViewById<View?>(R.id.resultPlaceholder)?.resize(
                    height = it
                )
            }
            itemView.findViewById<ThemedImageView?>(R.id.ivPlay)?.setThemeChangeOptions(ThemeChangeOption.BACKGROUND_TINT_COLOR)
            // The label's background tint comes from NewsTypeColors.getNewsTypeColor, and the next
            // statement turns on BACKGROUND_TINT_COLOR so theme changes apply that tint.
            itemView.findViewById<View?>(R.id.newsHeader)
                ?.findViewById<ThemedTextView?>(ViewIds.newsTypeLabel)?.setCustomBackgroundTintColor(NewsTypeColors()::getNewsTypeColor)
            itemView.findViewById<View?>(R.id.newsHeader)
                ?.findViewById<ThemedTextView?>(ViewIds.newsTypeLabel)?.setThemeChangeOptions(ThemeChangeOption.BACKGROUND_TINT_COLOR)
        }

        /**
         * Navigation is dispatched only when the holder has both a feed item and a listener; if
         * either is null the click does nothing.
         */
        private fun onItemClick(holder: NewsItemViewHolder, view: View) {
            holder.data?.feedDataItem?.let { newsItem ->
                holder.data?.listener?.let { listener ->
                    FeedNavigation.dispatchNavigation(
                        listener,
                        newsItem
                    )
                }
            }
        }

        /**
         * Runs on every bind, so a recycled holder never keeps the header info text, result text,
         * swiper result or swing-o-meter visible from an earlier item.
         */
        private fun updateHeaderViews() {
            ViewUtils.setVisible(
                false,
                itemView.findViewById<View>(ViewIds.newsHeader).findViewById<AppCompatTextView>(ViewIds.headerInfoText),
                itemView.findViewById<AppCompatTextView>(ViewIds.resultText),
                itemView.findViewById<SwiperResultLayout>(ViewIds.swiperResultLayout),
                itemView.findViewById<SwingOMeterLayout>(ViewIds.swingOMeterLayout)
            )
        }

        /**
         * With reactions, EmojiBinder gets a callback giving the container, the reactions and the
         * feed item, and the container is shown; null reactions hide the container instead.
         */
        private fun bindEmojis(emojiReactions: EmojiReactionsModel?) {
            if (emojiReactions != null) {
                EmojiBinder.bind(
                    object : EmojiBindingCallback {
                        override fun getEmojiContainer(): EmojiContainerView =
                            itemView.findViewById(ViewIds.llEmojisContanier)

                        override fun getEmojiReactions(): EmojiReactionsModel = emojiReactions

                        // Read from the holder's data at call time, falling back to an empty
                        // FeedDataItem when no data or item is set.
                        override fun getFeedDataItem(): FeedDataItem = data?.feedDataItem ?: FeedDataItem()

                    },
                    data?.listener
                )
                itemView.findViewById<EmojiContainerView>(ViewIds.llEmojisContanier).show()
            } else {
                itemView.findViewById<EmojiContainerView>(ViewIds.llEmojisContanier).hide()
            }
        }

        /**
         * The base bind runs first; the emoji callback reads the holder's data property rather
         * than this parameter.
         */
        override fun bindData(data: NewsItemData) {
            super.bindData(data)
            updateHeaderViews()
            bindEmojis(data.emojiReactions)

            NewsHeaderBinder.bindHeader(
                itemView.findViewById<View>(ViewIds.newsHeader),
                data.feedDataItem,
                data.person
            )
            NewsHeaderBinder.bindDetails(
                data.feedDataItem,
                itemView.findViewById<AppCompatTextView>(ViewIds.teaserText),
                itemView.findViewById<ImageView>(ViewIds.newsImage),
                itemView.findViewById<AppCompatTextView>(ViewIds.dateText)
            )
            // Only FeedType.VIDEO shows the play icon; every other type sets it to GONE, so it
            // takes no space.
            ViewUtils.setVisibility(
                if (data.feedDataItem.feedType == FeedType.VIDEO) View.VISIBLE else View.GONE,
                itemView.findViewById<ThemedImageView>(ViewIds.playIcon)
            )
        }

        /**
         * super.update always runs first; a NewsItemData payload triggers a full rebind, a Person
         * redraws only the header, and any other payload reaches only the base class.
         */
        override fun update(payload: Any) {
            super.update(payload)
            if (payload is NewsItemData) {
                bindData(payload)
            } else if (payload is Person) {
                // The person is stored on the current data as well as drawn, and the header is
                // redrawn only if that data has a feed item.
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

        /**
         * Base holder overrides returning this layout's date, title and pin views.
         */
        override fun getDateView(): TextView? = itemView.findViewById<AppCompatTextView>(ViewIds.dateText)

        override fun getTitleView(): AppCompatTextView? = itemView.findViewById(ViewIds.titleText)

        override fun getPinLayout(): View = itemView.findViewById(ViewIds.pinLayout)
    }
}
