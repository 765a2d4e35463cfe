package tv.zenvotor.smartclientandroid.lib

import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScratchExoTest {
    @Test
    fun plays() {
        val f = File.createTempFile("ad", ".mp3")
        f.outputStream().use { out -> repeat(40) { out.write(byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0xC0.toByte())); out.write(ByteArray(413)) } }
        val ctx = RuntimeEnvironment.getApplication()
        val p = SimpleExoPlayer.Builder(ctx).build()
        val states = mutableListOf<String>()
        p.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) { states += "$playWhenReady/$playbackState@${p.currentPosition}/${p.duration}" }
            override fun onPlayerError(error: com.google.android.exoplayer2.ExoPlaybackException) { states += "ERR $error" }
        })
        p.prepare(ProgressiveMediaSource.Factory(DefaultDataSourceFactory(ctx, "ua")).createMediaSource(Uri.fromFile(f)), true, true)
        p.playWhenReady = true
        val start = System.currentTimeMillis()
        while (System.currentTimeMillis() - start < 8000 && p.playbackState != Player.STATE_ENDED) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(2)
        }
        println("STATES $states final=${p.playbackState} pos=${p.currentPosition} dur=${p.duration} realms=${System.currentTimeMillis()-start}")
    }
}
