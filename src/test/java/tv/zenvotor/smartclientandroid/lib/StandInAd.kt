/*
 * Helpers for ad tests. media writes a short MP3 file and returns its URL. install puts
 * StandInAdEngine behind IWebViewHolder in Koin, optionally with a hook that answers scripts
 * first. waitFor drives the main looper until a condition holds.
 */
package tv.zenvotor.smartclientandroid.lib

import android.os.Looper

import java.io.File
import java.time.Duration

import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IWebViewHolder
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.StandInAdEngine

/**
 * Test helpers: media the stand-in ad engine hands to the player, and the engine itself.
 */
object StandInAd {

    /** The file URL of an MP3 of silent frames (26 ms each), which ExoPlayer plays under Robolectric. */
    fun media(name: String, seconds: Double): String {
        val file = File.createTempFile(name, ".mp3").apply { deleteOnExit() }
        file.outputStream().use { out ->
            repeat((seconds * 44100 / 1152).toInt()) {
                out.write(byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0xC0.toByte()))
                out.write(ByteArray(413))
            }
        }
        return file.toURI().toString()
    }

    /** Puts the engine in place of the WebView that would run the core's JavaScript. */
    fun install(di: IKoinDi) = di.getKoin().loadModules(
        listOf(module { single<IWebViewHolder> { StandInAdEngine(get()) } }),
        allowOverride = true
    )

    /** As [install]; [answer] sees each script first, and what it answers (not null) the engine never gets. */
    fun install(di: IKoinDi, answer: (String) -> String?) = StandInAdEngine(di).let { engine ->
        di.getKoin().loadModules(listOf(module {
            single<IWebViewHolder> {
                // One engine is made up front, and the wrapper forwards every member to it except
                // evaluateJavaScript.
                object : IWebViewHolder by engine {
                    override suspend fun evaluateJavaScript(script: String) = answer(script) ?: engine.evaluateJavaScript(script)
                }
            }
        }), allowOverride = true)
    }

    /** Runs the main looper (and the fake clock with it) until [done], while other threads go on. */
    fun waitFor(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each round advances the fake clock by 10 ms and runs due tasks, then sleeps 2 ms so
            // other threads can progress; the timeout counts wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }
}
