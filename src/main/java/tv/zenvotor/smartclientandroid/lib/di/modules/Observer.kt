/*
 * Two Koin modules that publish streams from the player wrapper, volume state, core facade, web
 * view controller, counters and, in the instream module, the sequencer and the instream state
 * machine. Each stream is a named single, so consumers look it up by qualifier instead of reaching
 * into its owner. Every definition only reads a property of another binding. The owners must
 * therefore be bound in the same container, and nothing is resolved until a stream is first
 * requested.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import dev.ixbelio.utils.observable.IControllable
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.instream.InstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventProvider
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IVolumeState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacadeImpl
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.WebViewController
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerWrapper

/**
 * The first lookup of each single fixes the stream instance that all later lookups share.
 */
fun observerModule(): Module = module {
    // named<SxVideoPlayerEvent>() is a type qualifier, so lookups must pass the same type-based
    // name.
    single<IObservable<SxVideoPlayerEvent>>(named<SxVideoPlayerEvent>()) { get<SxVideoPlayerWrapper>().eventsObservable }

    // Several bindings share a type (IObservable<Long>, IObservable<Float>, IObservable<Double>,
    // IObservable<Int>), so callers must pass the same named qualifier; an unqualified lookup will
    // not find them.
    single<IObservable<Long>>(named("position")) { get<SxVideoPlayerWrapper>().positionObservable }
    single<IObservable<Long>>(named("duration")) { get<SxVideoPlayerWrapper>().durationObservable }
    single<IObservable<Float>>(named("volume")) { get<IVolumeState>().volumeObservable }
    // Mute is a Boolean stream under its own name, separate from the Float volume.
    single<IObservable<Boolean>>(named("mute")) { get<IVolumeState>().muteObservable }

    // This is bound as IControllable rather than IObservable, so it is found only by that type
    // with the "play" name.
    single<IControllable<Boolean>>(named("play")) { get<SxVideoPlayerWrapper>().playWhenReadyControllable }

    // Values going to the core are Float, while those coming back from it are Double.
    single<IObservable<Float>>(named("positionToCore")) { get<SmartCoreFacadeImpl>().mediaPositionObservable }
    single<IObservable<Float>>(named("durationToCore")) { get<SmartCoreFacadeImpl>().mediaDurationObservable }
    // These come from the facade's core observer properties, unlike the ToCore streams above.
    single<IObservable<Double>>(named("positionFromCore")) { get<SmartCoreFacadeImpl>().positionCoreObserver }   //internal
    single<IObservable<Double>>(named("durationFromCore")) { get<SmartCoreFacadeImpl>().durationCoreObserver }     //internal

    single<IObservable<Float>>(named("volumeToCore")) { get<SmartCoreFacadeImpl>().volumeToCoreObservable }
    single<IObservable<Boolean>>(named("muteToCore")) { get<SmartCoreFacadeImpl>().muteToCoreObservable }

    // The observer is fetched as nullable, but the cast is to a non-null type, so a null observer
    // makes the cast throw when this single is first resolved.
    single<IObservable<VisibilityObserverState>>(named<VisibilityObserverState>()) { getOrNull<VisibilityObserver>()?.visibilityStateObs as IObservable<VisibilityObserverState> }

    // TimeUpdateCounter and EventRequesterCounter are both IObservable<Int>, so only the name
    // tells them apart.
    single<IObservable<Int>>(named("TimeUpdateCounter")) { get<TimeUpdateDispatcher>().executeCounterObservable }
    // Resolved once per container: the use case read here fixes the stream for its lifetime.
    // INSTREAM gets the filtered event types, OUTSTREAM the unfiltered ones. The when must cover
    // every SxAdUseCase value to compile.
    single<IObservable<SxEventType?>>(named<SxEventType>()) {
        when(get<SxAdUseCase>()) {
            SxAdUseCase.INSTREAM -> get<WebViewController>().eventTypeObservable
            SxAdUseCase.OUTSTREAM -> get<WebViewController>().eventTypeUnfilteredObservable
        }
    }

    single<IObservable<SxPublicAd>>(named<SxPublicAd>()) { get<SmartCoreFacadeImpl>().publicAdObserver }
    single<IObservable<SxAdInfo>>(named<SxAdInfo>()) { get<SmartCoreFacadeImpl>().adInfoObserver }
    // This stream carries a nullable SxAdInfoEventType, so consumers must handle null values.
    single<IObservable<SxAdInfoEventType?>>(named<SxAdInfoEventType>()) { get<SmartCoreFacadeImpl>().adInfoEventTypeObserver }
    single<IObservable<SxPublicAdSlot>>(named<SxPublicAdSlot>()) { get<SmartCoreFacadeImpl>().publicAdSlotObserver }

    single<IObservable<Int>>(named("EventRequesterCounter")) { get<EventRequester>().executeCounterObservable }

    // get() takes the type of EventProvider's di parameter.
    single<SxEventProvider> { EventProvider(di = get()) }
}

/**
 * Loaded from instreamModule next to observerModule, which binds the sequencer and state machine
 * it reads.
 */
fun observerInstreamModule(): Module = module {
    // These definitions need SxSequencer and InstreamStateMachine bindings to resolve.
    single<IObservable<Int>>(named("CheckJobCounter")) { get<SxSequencer>().checkJobCounterObservable }

    single<IObservable<InstreamState>>(named<InstreamState>()) { get<InstreamStateMachine>().stateObservable }
    // The event stream is nullable, while the state stream is not.
    single<IObservable<InstreamEvent?>>(named<InstreamEvent>()) { get<InstreamStateMachine>().eventObservable }
}
