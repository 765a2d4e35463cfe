/*
 * Exposes ad-slot loading, starting and releasing over one dependency container built for either
 * outstream or instream params. The companion factories build the container and resolve the
 * controller from it. The controller pulls its context, delegate and coroutine scopes from that
 * container and announces itself to the delegate on the main scope. Every loadAd overload ends in
 * the SxAdSlot version. release must come last, because it also unloads the container.
 */
package tv.zenvotor.smartclientandroid.lib

import android.content.Context
import android.net.Uri

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope

import org.koin.core.component.inject

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDiFactory
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.zenvotor.smartclientandroid.lib.utils.asUnit

/**
 * IKoinDi calls go to the container passed in, and each `by inject()` property is resolved from it
 * on first read.
 */
class SxAdSlotController(di: KoinDi) : IKoinDi by di {

    internal val context: Context by inject()
    private val delegate: SxAdSlotDelegate by inject()
    private val defScope: DefaultCoroutineScope by inject()
    private val mainScope: MainCoroutineScope by inject()

    init {
        // Registration with the delegate runs in a coroutine on the main scope rather than
        // directly in the constructor.
        mainScope.launchEx {
            delegate.onControllerAvailable(this@SxAdSlotController)
        }
    }

    suspend fun loadAd(adSlot: SxAdSlot) {
        delegate.loadAd(adSlot)
    }

    fun release() {
        delegate.release()
        // The delegate is released first, while the container that supplied it is still loaded.
        unloadDi()
    }

    fun startAd() {
        // The start runs on the default scope, and asUnit discards the launched job, so callers
        // cannot await or cancel it.
        defScope.launchEx {
            delegate.startAdSlot()
        }.asUnit()
    }

    suspend fun loadAd(
        adTag: String,
        autoPlay: Boolean = true,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null,
    ) {
        loadAd(SxAdSlot(adTag, autoPlay, opener, closer = closer, bumper = bumper))
    }

    /**
     * Same as the overload above, but autoPlay is fixed to true.
     */
    suspend fun loadAd(
        adTag: String,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null,
    ) {
        loadAd(SxAdSlot(adTag, true, opener, closer = closer, bumper = bumper))
    }

    suspend fun loadAd(
        adTag: Uri, autoPlay: Boolean = true,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null,
    ) {
        // Each Uri is turned into a string with toString, and null optional Uris stay null.
        loadAd(SxAdSlot(adTag.toString(), autoPlay, opener?.toString(), closer = closer?.toString(), bumper = bumper?.toString()))
    }

    suspend fun loadAd(
        adTag: Uri,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null,
    ) {
        loadAd(SxAdSlot(adTag.toString(), true, opener?.toString(), closer = closer?.toString(), bumper = bumper?.toString()))
    }

    companion object {
        /**
         * Each call builds a fresh container for its params, so the returned controller holds that
         * container and its release unloads it.
         */
        fun create(params: OutstreamParams): SxAdSlotController {
            val di = KoinDiFactory.OutstreamDi(params)
            return di.getKoin().get<SxAdSlotController>()
        }

        fun create(params: InstreamParams): SxAdSlotController {
            val di = KoinDiFactory.InstreamDi(params)
            return di.getKoin().get<SxAdSlotController>()
        }
    }
}
