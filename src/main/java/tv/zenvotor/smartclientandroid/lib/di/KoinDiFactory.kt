/*
 * Builds KoinDi containers for the two ad use cases. Each builder loads constants, an Android
 * logger that reports errors only, and the coroutine scopes, then the use-case modules. It returns
 * the use case so that KoinDi can count it.
 */
package tv.zenvotor.smartclientandroid.lib.di

import org.koin.android.ext.koin.androidLogger
import org.koin.core.logger.Level

import tv.zenvotor.smartclientandroid.lib.di.modules.InstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.di.modules.constantsModule
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase

internal object KoinDiFactory: KoinDiModuleLoader {

    fun InstreamDi(params: InstreamParams): KoinDi {
        return KoinDi {
            constantsModule()
            // Android logger, errors only
            androidLogger(Level.ERROR)

            coroutineScope()
            instream(params)
            // KoinDi stores this value and passes it to KoinDiCounter.
            return@KoinDi SxAdUseCase.INSTREAM
        }
    }

    fun OutstreamDi(params: OutstreamParams): KoinDi {
        return KoinDi {
            constantsModule()
            // Android logger, errors only
            androidLogger(Level.ERROR)

            coroutineScope()
            // Only the outstream container loads the video player modules, and it loads them
            // before the outstream ones.
            videoPlayer(params)
            outstream(params)
            return@KoinDi SxAdUseCase.OUTSTREAM
        }
    }
}
