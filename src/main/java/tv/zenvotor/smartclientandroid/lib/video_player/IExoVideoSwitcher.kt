/*
 * Two calls, each taking a media URL, that decide whether the player shows an ad or content.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

/**
 * Switches one player between ad and content videos.
 */
interface IExoVideoSwitcher {
    fun showAd(url: String)

    fun showContent(url: String)
}
