/*
 * Base class for social feed cards that each wrap a FeedDataItem and a video flag. Subclasses
 * supply the view holder, usually a subclass of SocialViewHolder that adds network branding in its
 * own init. bindData fills in the author name and avatar, date, text, content image and play
 * overlay from the item. A click sends the holder's current item to the optional clickAction, and
 * tracking parameters come from the same item. The shared layout and the aspect ratio handling
 * come from this class and its parent.
 */
package app.feed.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import de.rtl2apps.koeln50667.R
import helpers.ProgressBars
import helpers.ResourceUtils
import helpers.TextBinder
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Author
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import rtl2.whitelabel.utils.ImageLoader

abstract class SocialItem(data: SocialData, val clickAction: ((ModelIdentifier?) -> Unit)?) :
    AspectRatioItem<SocialItem.SocialData>(data) {

    override fun getLayoutId() = R.layout.rv_item_start_social

    /**
     * Open so that per-network holders can extend it and keep this binding and click wiring.
     */
    open inner class SocialViewHolder(view: View) : RecyclerViewHolder<SocialData>(view) {
        init {
            // The listener is set once but reads the holder's data when tapped, so after a rebind
            // it reports the current item, and null before the first bind.
            itemView.setOnClickListener {
                clickAction?.invoke(data?.item)
            }
        }

        private fun bindAuthor(author: Author?) {
            val itemAuthor = author?.name
            val titleView = itemView.findViewById<AppCompatTextView>(ViewIds.tvStartSocialAuthorName)
            TextBinder.bindText(
                titleView,
                if (itemAuthor == null || itemAuthor.isBlank()) ResourceUtils.getString(R.string.author_unknown) else itemAuthor
            )
            val itemAuthorImg = author?.image
            val authorImageView = itemView.findViewById<AppCompatImageView>(ViewIds.ivStartSocialAuthorImage)
            // A missing or blank URL shows the default user icon. Otherwise the avatar loads with
            // 6-pixel rounded corners, and the same icon serves as placeholder and error image.
            if (itemAuthorImg == null || itemAuthorImg.isBlank()) {
                authorImageView.setImageResource(R.drawable.vd_user_logout_icon)
            } else {
                ImageLoader.with(authorImageView).load(itemAuthorImg)
                    .transform(RoundedCorners(6))
                    .placeholder(R.drawable.vd_user_logout_icon)
                    .error(R.drawable.vd_user_logout_icon)
                    .into(authorImageView)
            }
        }

        override fun bindData(data: SocialData) {
            val socialItem = data.item
            bindAuthor(socialItem.author)
            val itemUpdatedAt = socialItem.updatedAtFormatted
            val dateTime = itemView.findViewById<AppCompatTextView>(ViewIds.tvStartSocialDate)
            TextBinder.bindText(dateTime, itemUpdatedAt)
            val itemText = socialItem.text
            val textView = itemView.findViewById<AppCompatTextView>(ViewIds.tvStartSocialText)
            TextBinder.bindText(textView, itemText)
            val itemImg = socialItem.image
            val imageView = itemView.findViewById<AppCompatImageView>(ViewIds.ivStartSocialContentImage)
            // The aspect ratio is applied before loading so the view has its final size before the
            // image arrives, and the progress indicator covers the load.
            if (itemImg != null) {
                applyAspectRatio(imageView, socialItem.imageAspectRatio)
                ProgressBars.show(imageView)
                Glide.with(imageView).load(itemImg).into(imageView)
            } else {
                ProgressBars.hide(imageView)
            }
            // The play overlay follows only the isVideo flag, not whether an image exists.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivStartSocialContentPlayButton).visibility =
                if (data.isVideo) View.VISIBLE else View.GONE
        }

        /**
         * Returns null until the holder has been bound.
         */
        override fun getTrackingParams(): TrackParamsProvider? = data?.item
    }

    /**
     * As a data class, two instances are equal when they have the same item and the same video
     * flag.
     */
    data class SocialData(val item: FeedDataItem, val isVideo: Boolean)
}
