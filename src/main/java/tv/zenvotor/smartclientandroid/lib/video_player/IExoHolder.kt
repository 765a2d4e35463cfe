/*
 * Exposes a player view and its ExoPlayer, which the loader and the switcher share.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

interface IExoHolder {

    val playerView: PlayerView

    /**
     * see [PlayerView.setPlayer]
     */
    val player: ExoPlayer
}
