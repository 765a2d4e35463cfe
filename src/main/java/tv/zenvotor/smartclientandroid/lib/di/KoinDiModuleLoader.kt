/*
 * Provides chainable default extension methods on KoinApplication that load the coroutine-scope,
 * instream, outstream and video-player modules into it. Each wraps modules() in apply, so it
 * returns the same application and calls can be chained.
 */
package tv.zenvotor.smartclientandroid.lib.di

import org.koin.core.KoinApplication
import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.coroutineScopeModule
import tv.zenvotor.smartclientandroid.lib.di.modules.instreamModule
import tv.zenvotor.smartclientandroid.lib.di.modules.outstreamModule
import tv.zenvotor.smartclientandroid.lib.di.modules.videoPlayerModule

interface KoinDiModuleLoader {
    fun KoinApplication.coroutineScope(): KoinApplication = apply {
        modules(coroutineScopeModule())
    }

    fun KoinApplication.instream(
        params: InstreamParams,
    ): KoinApplication = apply {
        modules(instreamModule(params))
    }

    fun KoinApplication.outstream(
        params: OutstreamParams,
    ): KoinApplication = apply {
        modules(outstreamModule(params))
    }

    /**
     * Takes the full outstream parameters but passes only their playerView to the video-player
     * module.
     */
    fun KoinApplication.videoPlayer(
        params: OutstreamParams,
    ): KoinApplication = apply { modules(videoPlayerModule(params.playerView)) }
}
