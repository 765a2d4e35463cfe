/*
 * A recycler item that shows a podcast audio player, whose view holder mirrors the shared
 * AudioPlayerManager state: play/pause icon, seek position, title and an animated player graphic.
 * bindData sets up the whole view and its click handlers. bindPayloads applies partial updates: a
 * Boolean refreshes the state, a PlaybackProgress moves the seek bar, and a PlaybackStatus swaps
 * the title for error or buffering text. A ViewFlipper switches between two children and treats
 * audioControlsContainer being shown as expanded. User taps flip it, write the state into
 * AudioPlayerManager and report it to playerViewStateListener. Glide requests started in
 * loadArtwork are cleared when the holder is recycled.
 */
package rtl2.whitelabel.media.audio.items

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.view_audio_player.*
import rtl2.whitelabel.R
import rtl2.whitelabel.common.recyclerv2.BaseRecyclerItem
import rtl2.whitelabel.common.recyclerv2.BaseViewHolder
import rtl2.whitelabel.core.feed.data.innernewsitem.Podcast
import rtl2.whitelabel.media.audio.AudioPlayerManager
import rtl2.whitelabel.media.audio.PlaybackProgress
import rtl2.whitelabel.media.audio.PlaybackStatus
import rtl2.whitelabel.media.audio.PlayerState
import rtl2.whitelabel.utils.logging.ErrorLogger
import rtl2.whitelabel.utils.resources.ResourceUtils

/**
 * playPauseListener runs on each play/pause tap; playerViewStateListener receives the manager's
 * player state after a tap-driven flip.
 */
class RVItemAudioPlayer(
    podcast: Podcast,
    val playPauseListener: (() -> Unit)?,
    val playerViewStateListener: ((PlayerState) -> Unit)?
) : BaseRecyclerItem<Podcast>(podcast) {

    override fun getViewHolder(view: View): BaseViewHolder<Podcast> {
        return AudioPlayerViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_audio_player
    }

    inner class AudioPlayerViewHolder(view: View) : BaseViewHolder<Podcast>(view) {

        override fun onViewRecycled() {
            // Clearing cancels pending loads so a recycled holder does not later receive artwork
            // or animation meant for its previous item.
            Glide.with(audioAlbumIv).clear(audioAlbumIv)

            Glide.with(audioAnimationIv).clear(audioAnimationIv)
        }

        override fun bindPayloads(payload: Any) {
            when (payload) {
                is Boolean -> refreshState()
                is PlaybackProgress -> updateProgress(payload)
                is PlaybackStatus -> updateStreamState(payload)
            }
        }

        /**
         * Other statuses leave the title unchanged; updateProgress and refreshState put the
         * podcast title back when it differs.
         */
        private fun updateStreamState(streamStatus: PlaybackStatus) {
            if (streamStatus == PlaybackStatus.ERROR) {
                audioTitleTv.text =
                    ResourceUtils.getString(R.string.audio_player_stream_error)
            } else if (streamStatus == PlaybackStatus.BUFFERING) {
                audioTitleTv.text =
                    ResourceUtils.getString(R.string.audio_player_buffering)
            }
        }

        override fun bindData(data: Podcast) {
            val baseState = AudioPlayerManager.getPlayerState()
            ErrorLogger.debug("RVItemAudioPlayer baseState: $baseState")

            audioAnimationIv.clearAnimation()

            // stateChanged defaults to false here, so binding switches with no animation and
            // writes nothing back to the manager.
            updateViewFlipper(AudioPlayerManager.isCollapsed())
            updateProgress(AudioPlayerManager.getPlaybackProgress())

            audioTitleTv.let {
                it.text = data.title
                it.isSelected = true
            }
            updatePlayPauseIcon()
            loadArtwork(data)
            audioPlayPauseIv.setOnClickListener {
                playPauseListener?.invoke()
                // The icon is read from AudioPlayerManager after the listener runs, so it reflects
                // any change the listener made synchronously.
                updatePlayPauseIcon()
            }
            // These three taps pass stateChanged true, which animates the switch, updates the
            // manager and notifies playerViewStateListener.
            audioAnimationIv.setOnClickListener { updateViewFlipper(false, true) }
            audioControlsContainer.setOnClickListener { updateViewFlipper(false, true) }
            audioAlbumIv.setOnClickListener { updateViewFlipper(false, true) }
            audioSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Setting progress in updateProgress also triggers this callback with fromUser
                    // false, so only drags by the user cause a seek.
                    if (fromUser) {
                        AudioPlayerManager.seekTo(
                            PlaybackProgress(
                                0L, progress.toLong()
                            )
                        )
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }

        private fun loadArtwork(podcast: Podcast) {
            try {

                // The listener takes over delivery of the drawable.
                Glide.with(audioAnimationIv)
                    .load(R.raw.player)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            audioAnimationIv.setImageDrawable(resource)
                            updateAnimationState()
                            // Returning true stops Glide from setting the drawable itself; it is
                            // set above so its animation can be started or stopped at once.
                            return true
                        }
                    }).into(audioAnimationIv)

                Glide.with(audioAlbumIv)
                    .load(podcast.imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(audioAlbumIv)

            } catch (ex: Throwable) {
                // Only exceptions thrown while starting the requests reach here; failed loads are
                // reported through the listener.
                ErrorLogger.error("Glide loading failed", ex)
            }
        }

        private fun updateAnimationState() {
            // The drawable is null until the animation loads, and a drawable that is not
            // Animatable is left alone.
            audioAnimationIv.drawable?.run {
                if (this is Animatable) {
                    if (AudioPlayerManager.isPlaying()) {
                        start()
                    } else {
                        stop()
                    }
                }
            }
        }

        private fun updatePlayPauseIcon() {
            if (AudioPlayerManager.isPlaying()) {
                audioPlayPauseIv.setImageResource(R.drawable.vd_audio_player_pause)
            } else {
                audioPlayPauseIv.setImageResource(R.drawable.vd_podcast_item_play)
            }

            updateAnimationState()
        }

        private fun updateViewFlipper(forceExpanded: Boolean, stateChanged: Boolean = false) {
            // The state comes from which child is showing, unless forceExpanded overrides it to
            // EXPANDED.
            val viewState =
                if (audioViewFlipper.currentView == audioControlsContainer || forceExpanded) PlayerState.EXPANDED else PlayerState.COLLAPSED

            val vState = viewState == PlayerState.EXPANDED

            if (stateChanged) {
                // Expanded slides in from the right, and collapsed slides in from the left.
                audioViewFlipper.setInAnimation(context,
                    if (!vState) android.R.anim.slide_in_left else R.anim.slide_in_right)
                audioViewFlipper.setOutAnimation(context,
                    if (!vState) android.R.anim.slide_out_right else R.anim.slide_out_left)
            } else {
                // Null animations make the switch instant during bind and refresh.
                audioViewFlipper.inAnimation = null
                audioViewFlipper.outAnimation = null
            }

            if (vState) {
                // Child 0 is shown for EXPANDED and child 1 for COLLAPSED.
                audioViewFlipper.displayedChild = 0
            } else {
                audioViewFlipper.displayedChild = 1
            }

            audioAnimationContainer.let {
                it.visibility = if (vState) View.VISIBLE else View.GONE
            }

            updatePlayPauseIcon()

            if (stateChanged) {
                // The manager is given the opposite of vState (EXPANDED stores COLLAPSED), and the
                // listener receives whatever the manager then reports.
                AudioPlayerManager.updatePlayerState(if (vState) PlayerState.COLLAPSED else PlayerState.EXPANDED)
                playerViewStateListener?.invoke(AudioPlayerManager.getPlayerState())
            }
        }

        private fun updateProgress(progress: PlaybackProgress) {
            // A zero duration becomes a seek bar max of 100, so the bar keeps a range; for
            // example, duration 0 and position 0 give max 100 and progress 0.
            val duration = if (progress.duration == 0L) 100L else progress.duration
            val position = if (progress.position == 0L) 0L else progress.position

            audioSeekBar.let {
                it.max = duration.toInt()
                it.progress = position.toInt()
            }

            // This restores the title after updateStreamState replaced it with error or buffering
            // text.
            if (audioTitleTv.text.toString() != data?.title) {
                audioTitleTv.text = data?.title
            }
        }

        private fun refreshState() {
            updatePlayPauseIcon()

            val viewState =
                if (audioViewFlipper.currentView == audioControlsContainer) PlayerState.EXPANDED else PlayerState.COLLAPSED

            // The flipper is re-driven only when the displayed child disagrees with the manager's
            // stored state.
            if (viewState != AudioPlayerManager.getPlayerState()) {
                updateViewFlipper(AudioPlayerManager.isCollapsed())
            }

            ErrorLogger.debug("AudioAnimatiionView on update: ${audioAnimationIv.visibility == View.VISIBLE}")

            audioAnimationContainer.let {
                // This sets the container's visibility from the manager's collapsed flag,
                // overriding whatever updateViewFlipper set just above.
                it.visibility = if (AudioPlayerManager.isCollapsed()) View.VISIBLE else View.GONE
            }

            if (audioTitleTv.text.toString() != data?.title) {
                audioTitleTv.text = data?.title
            }
        }
    }
}
