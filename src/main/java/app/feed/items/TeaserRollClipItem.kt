/*
 * Renders one clip tile of a teaser roll at a fixed size and turns a tap into media-player
 * navigation plus two analytics events. The view holder sizes itself and sets its click handler
 * once in init. It fills the image, title, duration and date in bindData, and supplies tracking
 * parameters built from the bound video. The outer item passes the tile size and the navigation
 * listener to its holders.
 */
package app.feed.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import app.analytics.events.ContentEvent
import app.analytics.events.ContentTeaserEvent
import extensions.hasText
import extensions.setSize
import navigation.ActionSource
import navigation.ActionType
import navigation.NavigationEvent
import app.resources.ViewIds
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.common.views.HDImageView
import rtl2.whitelabel.core.start.data.ParamType
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import tracking.Tracker

class TeaserRollClipItem(
    private val item: TeaserRollClipData,
    val itemWidth: Int,
    val itemHeight: Int,
    val actionListener: ((NavigationEvent) -> Unit)?
) : RecyclerItem<TeaserRollClipData>(item) {

    override fun getLayoutId(): Int {
        return R.layout.rv_item_teaser_roll_clip
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<TeaserRollClipData> =
        TeaserRollClipViewHolder(view)

    inner class TeaserRollClipViewHolder(view: View) :
        RecyclerViewHolder<TeaserRollClipData>(view) {
        init {
            // The size comes from the outer item and is applied once per holder, not on every
            // bind.
            itemView.setSize(itemWidth, itemHeight)

            itemView.setOnClickListener {
                onItemClick(this, this@TeaserRollClipItem, it)
            }
        }

        private fun onItemClick(holder: TeaserRollClipViewHolder, clipItem: TeaserRollClipItem, view: View) {
            // The video is flagged as coming from the teaser row before it is handed to the
            // listener.
            val video = holder.data?.teaserRollInterface?.actualVideo
            video?.navigationFromTeaserRow = true
            // With no listener, nothing is navigated and neither event is dispatched.
            clipItem.actionListener?.let { listener ->
                listener.invoke(
                    NavigationEvent(ActionType.MEDIA_PLAYER, ActionSource.MEDIA_PLAYER, video)
                )
                // Playlist-type params mark the media as "clip"; any other type, or a missing
                // video, counts as "video".
                val mediaType = if (video?.params?.type == ParamType.PLAYLIST) {
                    "clip"
                } else "video"

                // A missing title is tracked as an empty name.
                val mediaName = video?.title ?: ""

                Tracker.dispatch(
                    ContentEvent(
                        mediaType,
                        mediaName,
                        null,
                        null,
                        isFromTeaserRow = true,
                    )
                )

                // The second event adds the author slug and the video date to the same type and
                // name.
                Tracker.dispatch(
                    ContentTeaserEvent(
                        mediaType,
                        mediaName,
                        null,
                        video?.author?.slug,
                        video?.date,
                        video?.date,
                        null,
                        null,
                        fromTeaserRow = true,
                    )
                )
            }
        }

        override fun bindData(data: TeaserRollClipData) {
            val itemData = data.teaserRollInterface

            itemData.videoImageUrl?.let { url ->
                val imageView: HDImageView = itemView.findViewById(ViewIds.teaserRollIvImage)
                Glide.with(imageView).load(url).into(imageView)
            }

            itemData.videoTitle?.let { text ->
                itemView.findViewById<AppCompatTextView>(ViewIds.teaserRollTvTitle).text = text
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.teaserRollTvDuration).text = itemData.videoDuration
            itemView.findViewById<AppCompatTextView>(ViewIds.teaserRollTvDate).apply {
                // The date shows only when the data allows it and the formatted date has text; the
                // text is set even when the view is hidden.
                isVisible = data.showDate && itemData.publishedDateFormatted.hasText()
                itemView.findViewById<AppCompatTextView>(ViewIds.teaserRollTvDate).text =
                    itemData.publishedDateFormatted
            }
        }

        // Null when no video is bound; a missing createdAt is passed as an empty string.
        override fun getTrackingParams(): TrackParamsProvider? = data?.teaserRollInterface?.actualVideo?.buildTrackingFeedItem(
                data?.teaserRollInterface?.actualVideo?.createdAt ?: ""
            )
    }
}
