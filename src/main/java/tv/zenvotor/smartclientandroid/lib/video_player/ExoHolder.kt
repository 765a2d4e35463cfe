/*
 * Pairs a PlayerView with an ExoPlayer, attaching the player to the view and turning off its
 * built-in controls on creation.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

data class ExoHolder(
    override val playerView: PlayerView,
    override val player: ExoPlayer
) : IExoHolder {

    init {
        @Suppress("DEPRECATION")
        playerView.useController = false
        playerView.player = player
    }

}
