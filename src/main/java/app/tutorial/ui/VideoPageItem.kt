/*
 * A recycler item that plays one tutorial video page with ExoPlayer. The holder builds a player
 * lazily, attaches and starts it when the view is attached, and releases it when detached, so only
 * attached items hold a player. A Boolean payload in update reruns the attach or detach path. A
 * listener shows the progress bar while buffering and hides it shortly after any other state.
 */
package app.tutorial.ui

import android.view.View
import android.widget.ProgressBar
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.PlayerView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import helpers.ProgressBars
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder

class VideoPageItem(data: VideoPageItem.Data) : RecyclerItem<VideoPageItem.Data>(data) {

    data class Data(val mediaSource: MediaSource?, val index: Int)

    /**
     * Appending the index gives each page its own id, e.g. index 2 yields the class name followed
     * by 2.
     */
    override var viewHolderId: String = VideoPageItem::class.java.name + data.index

    override fun getLayoutId(): Int = R.layout.rv_item_tutorial_video_page

    override fun getViewHolder(view: View): RecyclerViewHolder<Data> =
        VideoViewHolder(view)

    inner class VideoViewHolder(view: View) : RecyclerViewHolder<Data>(view) {

        private var player: SimpleExoPlayer? = null

        val hideProgressRunnable: Runnable = Runnable {
            hideProgress(this)
        }

        private val eventListener: Player.EventListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        // Dropping a pending hide first stops a delay posted by an earlier state
                        // from clearing the bar during buffering.
                        itemView.findViewById<ProgressBar>(ViewIds.progressBar)?.removeCallbacks(hideProgressRunnable)
                        itemView.findViewById<ProgressBar>(ViewIds.progressBar)?.let { ProgressBars.show(it) }
                    }
                    Player.STATE_ENDED -> {
                        // At the end playback only pauses; the player is kept until detach.
                        getPlayer()?.playWhenReady = false
                    }
                    else -> {
                        // The 300 ms delay lets a quick return to buffering cancel the hide, so
                        // the bar does not flicker.
                        itemView.findViewById<ProgressBar>(ViewIds.progressBar)?.postDelayed(hideProgressRunnable, 300)
                    }
                }
            }
        }

        private fun getPlayer(): SimpleExoPlayer? {
            // Detach sets the field back to null, so the next attach builds a fresh player.
            if (player == null) player = SimpleExoPlayer.Builder(context).build()
            return player
        }

        override fun bindData(data: Data) {}

        override fun onViewAttachedToWindow() {
            super.onViewAttachedToWindow()
            itemView.findViewById<PlayerView>(ViewIds.playerView).player = getPlayer()
            getPlayer()?.addListener(eventListener)
            getPlayer()?.let {
                it.playWhenReady = true
                // With no media source the player is attached to the view but nothing is prepared.
                data?.mediaSource?.let { mediaSource -> it.prepare(mediaSource) }
            }
        }

        override fun onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow()
            getPlayer()?.removeListener(eventListener)
            getPlayer()?.let {
                it.playWhenReady = false
                it.release()
                player = null
            }
        }

        override fun update(payload: Any) {
            super.update(payload)
            (payload as? Boolean)?.let {
                if (it) onViewAttachedToWindow() else onViewDetachedFromWindow()
            }
        }

        private fun hideProgress(holder: VideoViewHolder) {
            holder.itemView.findViewById<ProgressBar>(ViewIds.progressBar)?.let { ProgressBars.hide(it) }
        }
    }
}
