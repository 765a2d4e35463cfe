/*
 * Exposes three observables, for ad info, the public ad and the public ad slot, both as
 * current-value getters and as listener registration. Each observable is resolved lazily from Koin
 * by a qualifier named after its value type.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.delegates.IOnChangedScope
import dev.ixbelio.utils.observable.IObservable
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot

/**
 * Container class for accessing all observables.
 */
internal class EventProvider(di: IKoinDi) : SxEventProvider, IKoinDi by di {

    /**
     * The type-based qualifier keeps the three IObservable bindings apart even though they share
     * the generic type.
     */
    private val adInfoObserver by inject<IObservable<SxAdInfo>>(named<SxAdInfo>())

    private val publicAdObserver by inject<IObservable<SxPublicAd>>(named<SxPublicAd>())

    private val publicAdSlotObserver by inject<IObservable<SxPublicAdSlot>>(named<SxPublicAdSlot>())

    /**
     * Reads the value the observable holds at call time, without subscribing.
     */
    override fun getAdInfo() = adInfoObserver.value

    override fun getPublicAd() = publicAdObserver.value

    override fun getPublicAdSlot() = publicAdSlotObserver.value

    /**
     * Runs the caller's listener with the observer's own scope as receiver and returns whatever
     * observe returns.
     */
    override fun addAdInfoListener(listener: IOnChangedScope<SxAdInfo>.(SxAdInfo) -> Unit) =
        adInfoObserver.observe { listener(this, it) }

    override fun addPublicAdListener(listener: IOnChangedScope<SxPublicAd>.(SxPublicAd) -> Unit) =
        publicAdObserver.observe { listener(this, it) }

    override fun addPublicAdSlotListener(
        listener: IOnChangedScope<SxPublicAdSlot>.(SxPublicAdSlot) -> Unit
    ) = publicAdSlotObserver.observe { listener(this, it) }

}
