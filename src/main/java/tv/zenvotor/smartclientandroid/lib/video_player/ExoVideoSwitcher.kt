package tv.zenvotor.smartclientandroid.lib.video_player

import dev.ixbelio.utils.log.Log

/**
 * Switches the player between ad and content videos and restores
 * the last content position when returning to the content video.
 */
open class ExoVideoSwitcher(
    playerHolder: IExoHolder,
    videoLoader: IExoVideoLoader = IExoVideoLoader.ExoVideoLoader(playerHolder)
) : IExoVideoSwitcher, IExoVideoLoader by videoLoader {

    // true if we last loaded a content video
    // false if we last loaded an ad or we're not playing any video
    private var isShowingContent: Boolean = false

    // the last content video window index
    // that we were on
    private var lastContentVideoWindowIndex: Int? = null

    // the last CONTENT video position
    // that we were on:
    private var lastContentVideoPosition: Long? = null

    // the last CONTENT video url
    // that we were on:
    private var lastContentVideoUrl: String? = null

    override fun showAd(url: String) {
        // The position is saved only when leaving content, so back-to-back ads keep the first
        // saved position.
        if (isShowingContent) {
            // we are currently showing a content video
            lastContentVideoWindowIndex = player.currentWindowIndex
            lastContentVideoPosition = player.currentPosition
        }
        isShowingContent = false
        // Ads start from the beginning with the controls hidden.
        loadMedia(url, null, null, true, true)
    }

    override fun showContent(url: String) {
        // A repeated call is ignored so that the content already playing is not reloaded.
        if (isShowingContent) {
            Log.w("showContent called when already showing content")
            return
        }
        isShowingContent = true
        // a different content video starts from the beginning
        if (lastContentVideoUrl != url) {
            lastContentVideoWindowIndex = null
            lastContentVideoPosition = null
        }
        lastContentVideoUrl = url

        // For the same URL this resumes at the saved window and position; after a URL change both
        // are null.
        loadMedia(
            url,
            lastContentVideoPosition,
            lastContentVideoWindowIndex,
            true,
            false
        )
    }
}
