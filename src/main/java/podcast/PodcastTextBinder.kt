/*
 * Fills a podcast row from a feed item through the PodcastTextViews interface, where every view is
 * optional and a missing view is skipped. Glide loads the image with one drawable as both the
 * placeholder and the error image, and that drawable depends on whether the row is playable.
 */
package podcast

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.core.feed.data.FeedDataItem

/** The views of a podcast row. */
interface PodcastTextViews {
    fun getDateView(): AppCompatTextView?
    fun getTitleView(): AppCompatTextView?
    fun getSubtitleView(): AppCompatTextView?
    fun getImageView(): ImageView?
    fun getImageUrl(): String?
    fun isPlayable(): Boolean
}

object PodcastTextBinder {
    /** Date, the feed item's title, the podcast's own title, and the image (the play icon when there is none). */
    fun bind(item: FeedDataItem, views: PodcastTextViews) {
        views.getDateView()?.text = item.publishDateFormatted
        views.getTitleView()?.text = item.title
        views.getSubtitleView()?.text = item.podcast?.title
        views.getImageView()?.let { imageView ->
            val fallback = if (views.isPlayable()) R.drawable.vd_teaser_play_icon else R.drawable.ic_rtl2_placeholder
            Glide.with(imageView).load(views.getImageUrl()).placeholder(fallback).error(fallback).into(imageView)
        }
    }
}
