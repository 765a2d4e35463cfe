package tv.zenvotor.smartclientandroid.lib.video_player

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.m1.f0
import com.google.android.exoplayer2.upstream.m_2
import com.google.android.exoplayer2.upstream.r_2
import com.google.android.exoplayer2.upstream.t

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

        // Built once at construction, so a user agent tagged on the surface view later is not
        // used, although the log still prints it.
        private val dataSourceFactory: m_2.a =
            createDataSourceFactory(
                playerView.context,
                playerView.videoSurfaceView?.userAgent ?: Constants.USER_AGENT
            )

        // disableSeeking = true also hides the player controls.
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
                f0.a(dataSourceFactory)
                    .a(Uri.parse(mediaUrl))

            // The second argument is true only when no saved position is given.
            player.b(source, initPosition == null, true)

            // restore the saved position after the source is set
            if (initPosition != null) {
                // A saved window index is passed together with the position; without one, only the
                // position is passed.
                if (initWindowIndex != null) {
                    player.h(initWindowIndex, initPosition)
                    if (initWindowIndex == null) {
                        player.A(initPosition)
                    }

                } else {
                    player.A(initPosition)
                }
            }

            // Set on every load, so each ad or content video follows its own autoPlay and not the
            // previous one.
            player.playWhenReady = autoPlay

            // show controls in content video, hide in ads
            @Suppress("DEPRECATION")
            playerView.useController = !disableSeeking
        }


        companion object {

            /**
             * Returns a [t] to be shared by the player.
             */
            private fun createDataSourceFactory(
                context: Context, userAgent: String
            ): t {
                return t(
                    context,
                    userAgent,
                    r_2.b(context).a()
                )
            }
        }

    }
}
