/*
 * Binds one video voting option into a recycler row. The item supplies the layout and the holder,
 * and the holder wires the vote and image taps once in its constructor. On bind it fills the
 * title, thumbnail, vote button state and watched tag from the data. Taps read the holder's
 * current data, so they act on the option bound last and do nothing before any bind. Selection and
 * video opening go to the listeners carried in that data, and a Boolean partial update refreshes
 * only the button and the tag.
 */
package app.voting.video

import android.view.View
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide

import de.rtl2apps.koeln50667.R

import images.DefaultImageHelper

import app.resources.ViewIds

import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.utils.PreferencesManager

import viewutils.ImageHelper
import viewutils.applyStyle

class VideoVotingOptionItem(voteOption: VideoVotingOptionItemData) :
    RecyclerItem<VideoVotingOptionItemData>(voteOption) {

    override fun getLayoutId(): Int = R.layout.rv_item_vote_video

    override fun getViewHolder(view: View): RecyclerViewHolder<VideoVotingOptionItemData> =
        VideoVotingOptionViewHolder(view)

    class VideoVotingOptionViewHolder(view: View) :
        RecyclerViewHolder<VideoVotingOptionItemData>(view) {

        // Created on first access, which is the play button styling in the init block; it is used
        // only for that style.
        private val helper: ImageHelper by lazy { DefaultImageHelper() }

        init {
            itemView.findViewById<Button>(ViewIds.vote_video_vote_button).setOnClickListener {
                onVoteClicked(this, it)
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.vote_video_image).setOnClickListener {
                onVideoClicked(this, it)
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.vote_video_play_button)
                .applyStyle(helper.playButtonStyle())
        }

        private fun onVoteClicked(holder: VideoVotingOptionViewHolder, view: View) {
            val votingOption = holder.data?.votingOption
            // Nothing happens unless userCanVote returns true; then the option is marked selected
            // before selectListener is told.
            if (votingOption?.userCanVote() == true) {
                votingOption.isSelected = true
                holder.data?.selectListener?.invoke(votingOption)
            }
        }

        private fun onVideoClicked(holder: VideoVotingOptionViewHolder, view: View) {
            val votingOption = holder.data?.votingOption
            if (votingOption?.userCanVote() == true) {
                // Each allowed image tap flips the selection, then opens the video only if the
                // option has one.
                votingOption.isSelected = !votingOption.isSelected
                votingOption.video?.let { video -> holder.data?.openVideoListener?.invoke(video) }
            }
        }

        private fun updateWatchedVisibility(enableVoteButton: Boolean) {
            // Shown when voting is enabled, or when this video id is in the stored watched list
            // for the session; a null session looks up -1.
            val isVideoWatched = enableVoteButton || PreferencesManager.getVotingVideosWatched(
                data?.sessionID ?: -1
            ).contains(data?.votingOption?.video?.id)
            itemView.findViewById<AppCompatTextView>(ViewIds.voteWatchedTagTv).visibility =
                if (isVideoWatched) View.VISIBLE else View.GONE
        }

        override fun bindData(data: VideoVotingOptionItemData) {
            val option = data.votingOption
            setVoteButtonEnabled(data.enableVoteButton)
            updateWatchedVisibility(data.enableVoteButton)
            itemView.findViewById<AppCompatTextView>(ViewIds.vote_video_title).text = option.name
            // Without an image URL, the recycled view keeps whatever thumbnail it showed before.
            option.video?.image?.let {
                Glide.with(itemView.findViewById<AppCompatImageView>(ViewIds.vote_video_image))
                    .load(it)
                    .into(itemView.findViewById<AppCompatImageView>(ViewIds.vote_video_image))
            }
        }

        override fun update(payload: Any) {
            if (payload is Boolean) {
                // Payloads that are not Boolean are ignored, and the title and thumbnail stay as
                // bound.
                val enable = payload == true
                setVoteButtonEnabled(enable)
                updateWatchedVisibility(enable)
            }
        }

        private fun setVoteButtonEnabled(enable: Boolean) {
            itemView.findViewById<Button>(ViewIds.vote_video_vote_button).isEnabled = enable
        }
    }
}
