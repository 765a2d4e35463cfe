/*
 * Builds the Koin module for the instream ad use case from the caller's InstreamParams. It binds
 * the params, the config and the ad slots, picks or wraps a video player, and creates an overlay
 * layout. It also wires the sequencer, the player delegate and the state machine. While the module
 * lambda runs, it loads coreModule, observerModule and observerInstreamModule into the same
 * KoinApplication. Those modules resolve SxAdUseCase, SxSequencer and InstreamStateMachine from
 * the bindings made here. Each binding is a single, so every lookup in the container shares one
 * instance.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import dev.ixbelio.utils.observable.Observable

import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.instream.InstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.instream.SequencerVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

fun KoinApplication.instreamModule(
    params: InstreamParams,
): Module {
    return module {
        // Both may be set. Build fails with IllegalArgumentException when neither is set, and that
        // guarantee is what makes the !! on playerDelegate below unable to throw.
        require(params.playerDelegate != null || params.playerWrapper != null) {
            "One of playerWrapper or playerDelegate has to be defined."
        }

        //bind params
        single<SxAdUseCase> { SxAdUseCase.INSTREAM }
        // The caller's params object is returned as given, not copied.
        single<InstreamParams> { params }
        // The configuration is read from params when it is first resolved.
        single<SxConfiguration> { params.config }
        // Bound under the raw List type, so any List request gets adSlots, whatever its element
        // type.
        single<List<SxSequencerAdSlot>> { params.adSlots }

        //provide VideoPlayerWrapper
        single<SxInstreamVideoPlayerWrapper> {
            // A supplied playerWrapper wins and playerDelegate is then ignored. The
            // delegate is only wrapped when no wrapper was given.
            params.playerWrapper
                ?: SequencerVideoPlayerWrapper(params.playerDelegate!!, get())
        }
        single<SxVideoPlayerWrapper> {
            // Alias, so SxVideoPlayerWrapper requests resolve through the
            // SxInstreamVideoPlayerWrapper binding.
            get<SxInstreamVideoPlayerWrapper>()
        }

        // Any unqualified View lookup in this container returns the caller's surface.
        single<View> { params.surface }
        // a fresh layout, attached to the overlay supplied by the caller
        single<ConstraintLayout> {
            // The overlay is read on the first resolution only, because the binding is a single.
            val overlay = params.overlay
            // Resolving this attaches a new layout to the caller's overlay as a side
            // effect. Each extra construction would add another child, so it must stay a
            // single binding.
            ConstraintLayout(get<Context>()).also { overlay.addView(it) }
        }

        single<ViewGroup> {
            // Alias, so asking for a ViewGroup also creates and attaches the layout above.
            get<ConstraintLayout>()
        }

        //provide SxSequencer
        single<SxSequencer> {
            SxSequencer(get())
        }

        //provide InstreamPlayerDelegate
        single<InstreamPlayerDelegate> {
            // A single delegate serves both InstreamPlayerDelegate and SxAdSlotDelegate lookups,
            // through the alias below.
            InstreamPlayerDelegate(get())
        }
        single<SxAdSlotDelegate> {
            // Ad slot callbacks are served by the same InstreamPlayerDelegate binding.
            get<InstreamPlayerDelegate>()
        }

        //expose SxSequencer.playbackStateObservable
        single<Observable<PlaybackState>>(named<SxSequencerPlaybackState>()) {
            // The SxSequencerPlaybackState qualifier keeps this apart from other
            // Observable bindings, so lookups must pass the same qualifier.
            get<SxSequencer>().playbackStateObservable
        }
        //bind generic modules
        this@instreamModule.modules(
            coreModule(),
            observerModule(),
            observerInstreamModule(),
        )
        // Singles resolve lazily, so observerInstreamModule's lookups of this machine work even
        // though the binding is declared after the modules() call.
        single<InstreamStateMachine> {
            InstreamStateMachine(get())
        }
    }
}
