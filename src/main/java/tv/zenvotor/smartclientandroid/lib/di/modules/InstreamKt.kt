package tv.zenvotor.smartclientandroid.lib.di.modules

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import dev.ixbelio.utils.observable.Observable

import q.b.a.b
import q.b.a.e.e_2
import q.b.a.i.a

import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.instream.InstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.instream.SequencerVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

fun b.instreamModule(
    params: InstreamParams,
): a {
    return q.b.b.b.b {
        // Both may be set. Build fails with IllegalArgumentException when neither is set, and that
        // guarantee is what makes the !! on playerDelegate below unable to throw.
        require(params.playerDelegate != null || params.playerWrapper != null) {
            "One of playerWrapper or playerDelegate has to be defined."
        }

        //bind params
        this.b().g(
            q.b.a.e.a(
                this.b(), SxAdUseCase::class, null, { SxAdUseCase.INSTREAM }, e_2.Single, emptyList(),
                this.d(false, false)
            ))
        this.b().g(
            q.b.a.e.a(
                this.b(), InstreamParams::class, null, { params }, e_2.Single, emptyList(), this.d(
                    false,
                    false
                )
            ))
        this.b().g(
            q.b.a.e.a(
                this.b(), SxConfiguration::class, null, { params.config }, e_2.Single, emptyList(),
                this.d(false, false)
            ))
        // Bound under the raw List type, so any List request gets adSlots, whatever its element
        // type.
        this.b().g(
            q.b.a.e.a(
                this.b(), List::class, null, { params.adSlots }, e_2.Single, emptyList(), this.d(
                    false,
                    false
                )
            ))

        //provide VideoPlayerWrapper
        this.b().g(
            q.b.a.e.a(
                this.b(),
                SxInstreamVideoPlayerWrapper::class, null, {
                    // A supplied playerWrapper wins and playerDelegate is then ignored. The
                    // delegate is only wrapped when no wrapper was given.
                    params.playerWrapper
                        ?: SequencerVideoPlayerWrapper(params.playerDelegate!!, get())
                }, e_2.Single, emptyList(), this.d(false, false)
            ))
        this.b().g(
            q.b.a.e.a(
                this.b(), SxVideoPlayerWrapper::class, null, {
                    // Alias, so SxVideoPlayerWrapper requests resolve through the
                    // SxInstreamVideoPlayerWrapper binding.
                    get<SxInstreamVideoPlayerWrapper>()
                }, e_2.Single, emptyList(), this.d(false, false)
            ))

        this.b().g(
            q.b.a.e.a(
                this.b(),
                View::class, null, { params.surface }, e_2.Single, emptyList(), this.d(false, false)
            )
        )
        // a fresh layout, attached to the overlay supplied by the caller
        this.b().g(
            q.b.a.e.a(
                this.b(), ConstraintLayout::class, null, {
                    val overlay = params.overlay
                    // Resolving this attaches a new layout to the caller's overlay as a side
                    // effect. Each extra construction would add another child, so it must stay a
                    // single binding.
                    ConstraintLayout(get<Context>()).also { overlay.addView(it) }
                }, e_2.Single, emptyList(), this.d(false, false)
            )
        )

        this.b().g(
            q.b.a.e.a(
                this.b(), ViewGroup::class, null, {
                    // Alias, so asking for a ViewGroup also creates and attaches the layout above.
                    get<ConstraintLayout>()
                }, e_2.Single, emptyList(), this.d(false, false)
            )
        )

        //provide SxSequencer
        this.b().g(
            q.b.a.e.a(
                this.b(), SxSequencer::class, null, {
                    SxSequencer(get())
                }, e_2.Single, emptyList(), this.d(false, false)
            )
        )

        //provide InstreamPlayerDelegate
        this.b().g(
            q.b.a.e.a(
                this.b(), InstreamPlayerDelegate::class, null, {
                    InstreamPlayerDelegate(get())
                }, e_2.Single, emptyList(), this.d(false, false)
            )
        )
        this.b().g(
            q.b.a.e.a(
                this.b(), SxAdSlotDelegate::class, null, {
                    // Ad slot callbacks are served by the same InstreamPlayerDelegate binding.
                    get<InstreamPlayerDelegate>()
                }, e_2.Single, emptyList(), this.d(false, false)
            )
        )

        //expose SxSequencer.playbackStateObservable
        this.b().g(
            q.b.a.e.a(
                this.b(),
                Observable::class, q.b.a.k.d_2(SxSequencerPlaybackState::class), {
                    // The SxSequencerPlaybackState qualifier keeps this apart from other
                    // Observable bindings, so lookups must pass the same qualifier.
                    get<SxSequencer>().playbackStateObservable
                }, e_2.Single, emptyList(), this.d(false, false)
            )
        )
        //bind generic modules
        this@instreamModule.h(
            coreModule(),
            observerModule(),
            observerInstreamModule(),
        )
        this.b().g(
            q.b.a.e.a(
                this.b(), InstreamStateMachine::class, null, {
                    InstreamStateMachine(get())
                }, e_2.Single, emptyList(), this.d(false, false)
            )
        )
    }
}
