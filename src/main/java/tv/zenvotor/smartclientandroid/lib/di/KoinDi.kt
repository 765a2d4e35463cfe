package tv.zenvotor.smartclientandroid.lib.di

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.IoCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log

import android.view.View

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.c

import q.b.a.b

import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.video_player.setUserAgent

internal class KoinDi(
    initCallback: b.() -> SxAdUseCase
) : IKoinDi {

    companion object {
        private val diCounter = AtomicLong(0)
    }

    /**
     * Unique per process: the first instance gets 0, the next 1.
     */
    override val id: Long = diCounter.getAndIncrement()
    override val koin: q.b.a.a
        get() = kApp.c()

    /**
     * Runs during construction, before loaded and onUnload are initialised below, so the block
     * must not read them.
     */
    private val kApp: b = q.b.b.a {
        // makes this instance injectable as KoinDi and IKoinDi
        g(q.b.b.b {
            single<KoinDi> { this@KoinDi }
            single<IKoinDi> { get<KoinDi>() }
        })
        // The callback registers the modules; View and SxConfiguration are resolved next, so it
        // must provide them.
        useCase = initCallback.invoke(this)

        setUserAgent(
            contextField = c().e().k().e<View>(),
            userAgent = c().e().k().e<SxConfiguration>().userAgent
        )

        // Counted only once setup has finished; if the callback throws, nothing is counted.
        KoinDiCounter.increment(useCase)
    }

    override var loaded: Boolean = true
    /**
     * Has no initializer, so the value assigned in the kApp block above is kept.
     */
    private lateinit var useCase: SxAdUseCase

    override var onUnload: () -> Unit = {}

    override fun unloadDi() {
        // Stops a second call from decrementing KoinDiCounter again.
        if (!loaded) return

        Log.i("unload DI")

        // cancel the coroutine scopes of this DI before closing it
        koin.e().k().e<DefaultCoroutineScope>().c()
        koin.e().k().e<MainCoroutineScope>().c()
        koin.e().k().e<IoCoroutineScope>().c()
        kApp.b()

        KoinDiCounter.decrement(useCase)

        // Runs while loaded is still true.
        onUnload.invoke()

        loaded = false
    }

}
