/*
 * Plays an ad-and-content sequence for a single content URL on one player holder. The loader is
 * passed to ExoWrapper. Switching between ads and content is delegated to an IExoVideoSwitcher,
 * which by default wraps the same holder, so ads and content share one player and view.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.toGone

open class InstreamExoWrapper private constructor(
    private val contentUrl: String,
    playerHolder: IExoHolder,
    videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder),
    videoSwitcher: IExoVideoSwitcher = ExoVideoSwitcher(playerHolder)
) : ExoWrapper(playerHolder, videoLoader),
    SxInstreamVideoPlayerWrapper, IExoVideoSwitcher by videoSwitcher {

    constructor(
        playerView: PlayerView,
        contentUrl: String,
        player: ExoPlayer = ExoWrapper.createDefaultPlayer(playerView.context),
        playerHolder: IExoHolder = ExoHolder(playerView, player),
        videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder),
        videoSwitcher: IExoVideoSwitcher = ExoVideoSwitcher(playerHolder)
    ) : this(
        contentUrl,
        playerHolder,
        videoLoader,
        videoSwitcher
    )

    /**
     * Stores the ad URL in mediaUrl and sets updateJob active before the switcher loads the ad.
     */
    override fun loadAd(url: String) {
        mediaUrl = url
        updateJob.active = true
        showAd(url)
    }

    override suspend fun loadContent() {
        updateJob.active = true
        showContent(contentUrl)
    }

    override suspend fun sequenceFinished() {
        playerView.toGone().asUnit()
    }
}
