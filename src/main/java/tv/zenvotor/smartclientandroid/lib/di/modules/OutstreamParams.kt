/*
 * Holds the ExoPlayer view and configuration passed into outstreamModule.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import com.google.android.exoplayer2.ui.PlayerView
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

data class OutstreamParams(
    val playerView: PlayerView,
    val config: SxConfiguration
)
