package tv.zenvotor.smartclientandroid.lib.di

import q.b.a.b
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.coroutineScopeModule
import tv.zenvotor.smartclientandroid.lib.di.modules.instreamModule
import tv.zenvotor.smartclientandroid.lib.di.modules.outstreamModule
import tv.zenvotor.smartclientandroid.lib.di.modules.videoPlayerModule

/**
 * Each extension returns its receiver through apply, so these calls can be chained in any order
 * and combination.
 */
interface KoinDiModuleLoader {
    fun b.coroutineScope(): b = apply {
        g(coroutineScopeModule())
    }

    fun b.instream(
        params: InstreamParams,
    ): b = apply {
        g(instreamModule(this, params))
    }

    fun b.outstream(
        params: OutstreamParams,
    ): b = apply {
        g(outstreamModule(this, params))
    }

    /**
     * Takes the whole OutstreamParams but only its playerView is used.
     */
    fun b.videoPlayer(
        params: OutstreamParams,
    ): b = apply { g(videoPlayerModule(params.playerView)) }
}
