/*
 * Koin module built around a given PlayerView. It binds the view, its video surface and an overlay
 * layout attached to the view's exo_ad_overlay frame. It builds one SimpleExoPlayer, also served
 * as ExoPlayer. An ExoHolder feeds an ExoWrapper, which is served as SxVideoPlayerWrapper.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.koin.core.module.Module
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.video_player.ExoHolder
import tv.zenvotor.smartclientandroid.lib.video_player.ExoWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.IExoHolder
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

fun videoPlayerModule(playerView: PlayerView): Module = module {
    single { playerView }
    // The surface is read from the PlayerView when it is first resolved.
    single { get<PlayerView>().videoSurfaceView }
    // Ad overlay container, attached to the player's ad overlay frame
    single { get<PlayerView>().findViewById<FrameLayout>(R.id.exo_ad_overlay).let { frameLayout ->
        // Built lazily on first request and added to the ad overlay frame only once, because the
        // definition is single.
        ConstraintLayout(get()).also {
            frameLayout.addView(it)
        }
    } }
    // A ViewGroup request returns that same overlay container, not a new layout.
    single<ViewGroup> { get<ConstraintLayout>() }
    // get() resolves the Context for the builder, so a Context binding must exist.
    single { SimpleExoPlayer.Builder(get()).build() }
    // Aliases the single player, so ExoPlayer and SimpleExoPlayer resolve to one instance.
    single<ExoPlayer> { get<SimpleExoPlayer>() }
    single<IExoHolder> { ExoHolder(get(), get()) }
    single { ExoWrapper(get()) }
    // SxVideoPlayerWrapper lookups return the single ExoWrapper.
    single<SxVideoPlayerWrapper> { get<ExoWrapper>() }
}
