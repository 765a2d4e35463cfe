/*
 * Shows a social media post in the feed with a styled header, author, date, optional image and
 * text, and opens the post's target on tap. The holder styles itself in init from the feed type
 * and image data of the item it was created for. bindData then fills the date, author, image and
 * text from the data being bound. A later Person payload rebinds only the author header. Image
 * height follows the feed item's aspect ratio when it has one; otherwise the image is sized once
 * after layout.
 */
package app.ralrelia.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.items.AspectRatioItem
import app.resources.ViewIds
import extensions.DimensionConverter.isNotNullOrEmpty
import extensions.ProgressBars
import feed.updates.FeedNavigation
import header.NewsHeaderBinder
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedType
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.utils.ImageLoader
import rtl2.whitelabel.view.component.ThemedImageView
import theme.ThemeChangeOption
import de.rtl2apps.koeln50667.R

class SocialMediaItem(
    private val itemNewsData: NewsItemData
) : AspectRatioItem<NewsItemData>(itemNewsData) {

    /**
     * Combines the class name with the feed type, so posts of different feed types get different
     * ids.
     */
    override var viewHolderId: String = SocialMediaItem::class.java.name + itemNewsData.feedItem.feedType

    override val layoutId: Int = R.layout.rv_item_social_media

    override fun getViewHolder(view: View): RecyclerViewHolder<NewsItemData> =
        SocialMediaViewHolder(view, itemNewsData)

    /**
     * Declared inner and given the item's own data, because the init block reads that data before
     * any bindData call.
     */
    inner class SocialMediaViewHolder(
        view: View,
        itemNewsData: NewsItemData,
    ) : BaseNewsViewHolder(view) {

        override fun contentRoot(): View? = itemView.findViewById(ViewIds.contentRoot)

        init {
            applyFeedTypeStyle(itemNewsData.feedItem)
            val feedType = itemNewsData.feedItem.feedType
            val isInstagram = feedType == FeedType.INSTAGRAM_POST || feedType == FeedType.INSTAGRAM_VIDEO
            // Posted so it runs after layout; before that image.width reads 0, which matters for
            // Instagram posts that size from the measured width.
            itemView.findViewById<ImageView>(ViewIds.ivPost).post {
                applyPostImageSize(itemNewsData, isInstagram)
            }
            itemView.setOnClickListener { onItemClick(it) }

            itemView.findViewById<ThemedImageView>(ViewIds.ivVideoIndicator)?.setThemeChangeOptions(ThemeChangeOption.BACKGROUND_TINT_COLOR)
        }

        // Only sizes the image when the feed item has no aspect ratio of its own
        private fun applyPostImageSize(
            itemData: NewsItemData,
            isInstagram: Boolean,
        ) {
            val image = itemView.findViewById<ImageView>(ViewIds.ivPost)
            val imageAspectRatio = itemData.feedItem.imageAspectRatio
            if (imageAspectRatio == null) {
                // Instagram posts take the measured view width; other posts take the width stored
                // in the item data, or 0 when that is null.
                val imageWidth = if (isInstagram) {
                    image.width
                } else {
                    itemData.imageWidth ?: 0
                }
                ProgressBars.applyItemSize(image, itemWidth = imageWidth)
            }
        }

        private fun onItemClick(view: View) {
            // Navigation happens only when both a feed item and a listener are bound; otherwise
            // the tap does nothing.
            data?.feedItem?.let { feedItem ->
                data?.listener?.let { feedItemListener ->
                    FeedNavigation.dispatchNavigation(feedItemListener, feedItem)
                }
            }
        }

        private fun applyFeedTypeStyle(item: FeedDataItem) {
            // Instagram and Facebook types each get their own icon and header gradient; every
            // other type falls through to the Twitter icon and gradient.
            when(item.feedType) {
                FeedType.INSTAGRAM_POST,
                    FeedType.INSTAGRAM_VIDEO -> {
                    itemView.findViewById<ImageView>(ViewIds.ivFeedType).setImageResource(R.drawable.vd_instagram_feed)
                    itemView.findViewById<FrameLayout>(ViewIds.flHeader).setBackgroundResource(R.drawable.background_gradient_header_instagram)
                }

                FeedType.FB_POST,
                    FeedType.FB_VIDEO,
                    FeedType.FB_PHOTO -> {
                    itemView.findViewById<ImageView>(ViewIds.ivFeedType).setImageResource(R.drawable.vd_facebook_feed)
                    itemView.findViewById<FrameLayout>(ViewIds.flHeader).setBackgroundResource(R.drawable.background_gradient_header_fb)
                }
                else -> {
                    itemView.findViewById<ImageView>(ViewIds.ivFeedType).setImageResource(R.drawable.vd_twitter_feed)
                    itemView.findViewById<FrameLayout>(ViewIds.flHeader).setBackgroundResource(R.drawable.background_gradient_header_twitter)
                }
            }
        }

        private fun updateVideoVisibility(item: FeedDataItem) {
            // Compared with true because the flag may be null; null counts as not a video and
            // hides the indicator.
            if (item.feedType.isVideo == true) {
                itemView.findViewById<ThemedImageView>(ViewIds.ivVideoIndicator).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ThemedImageView>(ViewIds.ivVideoIndicator).visibility = View.GONE
            }
        }

        override fun bindData(data: NewsItemData) {
            super.bindData(data)
            updateVideoVisibility(data.feedItem)
            applyAspectRatio(itemView.findViewById(ViewIds.ivPost), data.feedItem.imageAspectRatio)
            NewsHeaderBinder.bindDate(itemView.findViewById<AppCompatTextView>(ViewIds.tvDate), data.feedItem)
            bindAuthor(data.feedItem, data.person)
            // The image container is shown only when the image value is neither null nor empty;
            // the load on the next line runs either way.
            itemView.findViewById<ConstraintLayout>(ViewIds.imageContainer).visibility = data.feedItem.image?.takeIf { it.isNotNullOrEmpty() }?.let { View.VISIBLE } ?: View.GONE
            ImageLoader.loadImage(itemView.findViewById(ViewIds.ivPost), data.feedItem.image, false)
            // Text follows the same rule, so an empty or null text hides the description view.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvDesc).visibility = if (data.feedItem.text.isNotNullOrEmpty()) { View.VISIBLE } else { View.GONE }
            itemView.findViewById<AppCompatTextView>(ViewIds.tvDesc).text = data.feedItem.text
        }

        override fun update(payload: Any) {
            // Every payload still reaches the base class. Only a Person payload is handled here:
            // it is stored and the header is rebound with the current feed item.
            super.update(payload)
            when(payload) {
                is Person -> {
                    data?.person = payload
                    // If no data is bound, the person is not stored and the header stays
                    // unchanged.
                    data?.let {
                        bindAuthor(it.feedItem, payload)
                    }
                }
            }
        }

        private fun bindAuthor(item: FeedDataItem, person: Person?) {
            // The header views are looked up through an anonymous HeaderViews object each time the
            // binder asks for one, so the binder is handed no stored view references.
            NewsHeaderBinder.bindHeader(
                binder = object : NewsHeaderBinder.HeaderViews {
                    override fun profileImage(): ImageView = itemView.findViewById(ViewIds.ivProfilePost)

                    override fun triangle(): View = itemView.findViewById(ViewIds.ivTriangle)

                    override fun authorName(): AppCompatTextView = itemView.findViewById(ViewIds.tvAuthorName)

                    override fun islanderName(): AppCompatTextView = itemView.findViewById(ViewIds.tvIslanderName)
                },
                item = item,
                person = person
            )
        }
    }
}
