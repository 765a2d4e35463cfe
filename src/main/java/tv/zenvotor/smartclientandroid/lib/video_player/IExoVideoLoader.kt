/*
 * Loads a progressive media URL into the holder's ExoPlayer and can resume at a saved window and
 * position. ExoVideoLoader builds a single data source factory when it is constructed and reuses
 * it for every loadMedia call. Each load prepares a fresh source, seeks if a start position was
 * given, applies autoPlay, and shows the view's controls only when seeking is allowed.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import dev.ixbelio.utils.log.Log

import tv.zenvotor.smartclientandroid.lib.utils.Constants

interface IExoVideoLoader : IExoHolder {

    fun loadMedia(
        mediaUrl: String,
        initPosition: Long? = null,
        initWindowIndex: Int? = null,
        autoPlay: Boolean = true,
        disableSeeking: Boolean = true
    )

    /**
     * Init exoplayer video loader.
     * The user agent is taken from the video surface view tag, if set.
     */
    class ExoVideoLoader(
        playerHolder: IExoHolder
    ) : IExoVideoLoader, IExoHolder by playerHolder {

        // The user agent comes from the surface view's tag, or Constants.USER_AGENT if the tag is
        // unset. It is read once here, so changing the tag later does not change this factory,
        // although the log line in loadMedia reads the tag at call time.
        private val dataSourceFactory: DataSource.Factory =
            createDataSourceFactory(
                playerView.context,
                playerView.videoSurfaceView?.userAgent ?: Constants.USER_AGENT
            )

        override fun loadMedia(
            mediaUrl: String,
            initPosition: Long?,
            initWindowIndex: Int?,
            autoPlay: Boolean,
            disableSeeking: Boolean
        ) {
            Log.i(
                "videoUri=$mediaUrl; disableSeeking=$disableSeeking; " +
                            "initPosition=$initPosition; initWindowIndex=$initWindowIndex; " +
                            "userAgent=${playerView.videoSurfaceView?.userAgent}; " +
                            "player#=${player.hashCode()}"
            )

            val source =
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(mediaUrl))

            // The position is reset only when no start position was passed, so a resume is not
            // reset to the start. The state is always reset.
            player.prepare(source, initPosition == null, true)

            // restore the saved position after the source is set
            if (initPosition != null) {
                // With a window index, the seek goes to that window. Without one, the seek stays
                // within the current window.
                if (initWindowIndex != null) {
                    player.seekTo(initWindowIndex, initPosition)
                    if (initWindowIndex == null) {
                        player.seekTo(initPosition)
                    }

                } else {
                    player.seekTo(initPosition)
                }
            }

            player.playWhenReady = autoPlay

            // show controls in content video, hide in ads
            @Suppress("DEPRECATION")
            playerView.useController = !disableSeeking
        }


        companion object {

            /**
             * Returns a [DefaultDataSourceFactory] to be shared by the player.
             */
            private fun createDataSourceFactory(
                context: Context, userAgent: String
            ): DefaultDataSourceFactory {
                // The bandwidth meter is created here, once per loader.
                return DefaultDataSourceFactory(
                    context,
                    userAgent,
                    DefaultBandwidthMeter.Builder(context).build()
                )
            }
        }

    }
}
