/*
 * Wraps one isolated Koin application per ad instance. Construction builds the container through a
 * caller-supplied callback, registers the wrapper itself in it, and records the returned use case
 * in KoinDiCounter. unloadDi cancels the scopes, closes the container and reverses that count
 * once.
 */
package tv.zenvotor.smartclientandroid.lib.di

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.IoCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log

import android.view.View

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.cancel

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module

import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.video_player.userAgent

class KoinDi(
    initCallback: KoinApplication.() -> SxAdUseCase
) : IKoinDi {

    companion object {
        private val diCounter = AtomicLong(0)
    }

    /**
     * Ids start at 0 and rise by one per constructed instance across threads, so no two instances
     * get the same id.
     */
    override val id: Long = diCounter.getAndIncrement()
    override fun getKoin(): Koin = kApp.koin

    private val kApp: KoinApplication = koinApplication {
        // makes this instance injectable as KoinDi and IKoinDi
        modules(module {
            single<KoinDi> { this@KoinDi }
            single<IKoinDi> { get<KoinDi>() }
        })
        useCase = initCallback.invoke(this)

        // This runs inside the builder, so it uses the application's own koin rather than
        // getKoin(), because kApp is not yet assigned here; the callback's modules must supply
        // both View and SxConfiguration.
        koin.get<View>().userAgent = koin.get<SxConfiguration>().userAgent

        KoinDiCounter.increment(useCase)
    }

    override var loaded: Boolean = true
    private lateinit var useCase: SxAdUseCase

    override var onUnload: () -> Unit = {}

    override fun unloadDi() {
        // Repeat calls do nothing, so the counter is decremented and onUnload is run only once.
        if (!loaded) return

        Log.i("unload DI")

        // cancel the coroutine scopes of this DI before closing it
        getKoin().get<DefaultCoroutineScope>().cancel()
        getKoin().get<MainCoroutineScope>().cancel()
        getKoin().get<IoCoroutineScope>().cancel()
        kApp.close()

        KoinDiCounter.decrement(useCase)

        // This runs before loaded is cleared, so the callback still sees loaded as true.
        onUnload.invoke()

        loaded = false
    }

}
