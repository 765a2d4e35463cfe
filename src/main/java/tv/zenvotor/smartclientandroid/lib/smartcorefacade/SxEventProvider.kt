/*
 * Exposes three ad-related values (ad info, public ad and public ad slot). Each has a getter and a
 * method that registers a change listener, which runs with an IOnChangedScope receiver;
 * registering returns a no-argument function.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.delegates.IOnChangedScope
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAdSlot

interface SxEventProvider {

    fun getAdInfo(): SxAdInfo

    fun addAdInfoListener(
        listener: IOnChangedScope<SxAdInfo>.(value: SxAdInfo) -> Unit
    ): () -> Unit

    fun getPublicAd(): SxPublicAd

    fun addPublicAdListener(
        listener: IOnChangedScope<SxPublicAd>.(value: SxPublicAd) -> Unit
    ): () -> Unit

    fun getPublicAdSlot(): SxPublicAdSlot

    fun addPublicAdSlotListener(
        listener: IOnChangedScope<SxPublicAdSlot>.(value: SxPublicAdSlot) -> Unit
    ): () -> Unit
}
