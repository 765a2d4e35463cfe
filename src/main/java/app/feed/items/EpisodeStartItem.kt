/*
 * Builds a recycler row for one episode teaser. EpisodeStartItem supplies the layout and an inner
 * holder, and the holder fills the headline, start time, image and two status icons from
 * EpisodeData. bindData also installs the container click listener, which passes the episode and
 * its EPG type to clickAction only when the row counts as clickable. update rebinds when the
 * payload is a new EpisodeData, and the holder exposes tracking params built from the bound
 * episode.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ViewIds
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.common.views.HDImageView
import rtl2.whitelabel.core.epg.data.EPGShowType
import rtl2.whitelabel.core.episode.data.Episode
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.tracking.TrackParamsProvider

/**
 * clickAction may be null, in which case taps on the container do nothing.
 */
class EpisodeStartItem(
    data: EpisodeData,
    val clickAction: ((EPGShowType, Episode?) -> Unit)?
): RecyclerItem<EpisodeStartItem.EpisodeData>(data) {
    override fun getLayoutId(): Int = R.layout.rv_item_start_episode

    override fun getViewHolder(view: View): RecyclerViewHolder<EpisodeData> = EpisodeStartHolder(view)

    inner class EpisodeStartHolder(
        private val view: View
    ) : RecyclerViewHolder<EpisodeData>(view) {
        private fun onContainerClick(data: EpisodeData, localData: EpisodeData) {
            // This parses as clickable == true || (epgItem ?: false), so a null epgItem counts as
            // not clickable; for example, a non-clickable episode with epgItem true still passes.
            val clickable = data.episode?.clickable == true || data.epgItem ?: false
            
            if (clickable) {
                // A null epgType skips the callback even when the row is clickable.
                data.epgType?.let { clickAction?.invoke(it, localData.episode) }
            }
        }
        
        private fun bindEpgIcon(epgType: EPGShowType?) {
            view.findViewById<AppCompatImageView>(ViewIds.ivEpgIcon).visibility = View.VISIBLE
            
            // Any other type, including null, falls back to the play icon.
            val resId = when (epgType) {
                EPGShowType.SHOW_CHAT_BUTTON -> R.drawable.vd_teaser_chat_icon
                EPGShowType.SHOW_CHECKIN_BUTTON -> R.drawable.vd_teaser_location_icon
                else -> R.drawable.vd_teaser_play_icon
            }
            
            view.findViewById<AppCompatImageView>(ViewIds.ivEpgIcon).setImageResource(resId)
        }
        
        override fun bindData(data: EpisodeData){
            // Each field is written only when non-null, so a null headline, start time or image
            // leaves whatever the view already showed.
            data.episode?.headline?.apply {
                view.findViewById<AppCompatTextView>(ViewIds.tvHeadline).text = this
            }
            data.episode?.startTimeFormatted?.apply {
                view.findViewById<AppCompatTextView>(ViewIds.tvStartTime).text = ResourceUtils.getString(R.string.news_feed_date_time, this)
            }
            data.episode?.image?.apply {
                Glide.with(view.findViewById<HDImageView>(ViewIds.ivEpisodeImage))
                    .load(this)
                    .into(view.findViewById<HDImageView>(ViewIds.ivEpisodeImage))
            }
            // Show the EPG icon only for clickable episodes or EPG items
            if (data.episode?.clickable == true || data.epgItem == true) {
                bindEpgIcon(data.epgType)
            } else {
                view.findViewById<AppCompatImageView>(ViewIds.ivEpgIcon).visibility = View.GONE
            }
            
            // Show the external link icon for episodes that open outside the app
            if (data.episode?.openInternal() == false) {
                view.findViewById<ImageView>(ViewIds.ivExternalLink).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(ViewIds.ivExternalLink).visibility = View.GONE
            }


            // The listener is replaced on every bind so it captures the latest data.
            view.findViewById<ConstraintLayout>(ViewIds.clEpisodeContainer).setOnClickListener{
                onContainerClick(data, data)
            }
        }

        override fun update(payload: Any) {
            // Payloads of other types are ignored.
            if (payload is EpisodeData) {
                bindData(payload)
            }
        }

        // Null when no data is bound or it has no episode, leaving the row without
        // tracking params.
        private fun getFeedItem(): FeedDataItem? {
            return data?.episode?.buildTrackingFeedItem()
        }

        override fun getTrackingParams(): TrackParamsProvider? = getFeedItem()

    }
    
    /**
     * The fields are mutable. epgItem defaults to false but may be null, which the click and icon
     * checks both treat as false.
     */
    data class EpisodeData(
        var episode: Episode?,
        var epgType: EPGShowType?,
        var epgItem: Boolean? = false
    )
}
