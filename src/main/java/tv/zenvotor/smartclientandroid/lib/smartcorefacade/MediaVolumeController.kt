/*
 * Keeps a normalised 0..1 volume state and the device's music stream volume in step in both
 * directions. Volume changes from the state are scaled onto the stream and flagged to the facade,
 * and mute changes become volume changes. Stream changes made elsewhere arrive through a system
 * settings observer and are written back into the state. Every instance built by create shares one
 * state object, and release removes the subscriptions and the observer.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log
import org.koin.core.component.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

internal class MediaVolumeController private constructor(
    private val koinDi: IKoinDi, private val volumeState: IVolumeState
) : ContentObserver(Handler()), IVolumeState by volumeState, IMuteToggle, IKoinDi by koinDi {

    internal val mainScope by inject<MainCoroutineScope>()
    private val context by inject<Context>()
    private val manager by inject<AudioManager>()
    internal val facade by inject<SmartCoreFacade>()

    internal val maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /**
     * Starts at -1, which no stream level equals, so the first settings change is always
     * processed.
     */
    private var previousRawVolume = -1

    private val rawVolume: Int
        get() = manager.getStreamVolume(AudioManager.STREAM_MUSIC)

    // Volume to restore when mute is switched off again.
    internal var unMuteVolume: Float = rawVolume.toFloat() / maxVolume.toFloat()


    internal fun setRawVolume(value: Int) {
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0)
    }

    private val volumeUnObserve = volumeObservable.observe { newVolume ->
        mainScope.launchEx {
            Log.v("volume changed to $newVolume")
            // Scales and truncates: with a maximum of 15, a volume of 0.5 gives 7.5 and so stream
            // level 7.
            setRawVolume((newVolume * maxVolume).toInt())
            facade.eventTypeUnfiltered = SxEventType.VOLUME_CHANGED
        }
    }

    private val muteUnObserve = muteObservable.observe { muted ->
        mainScope.launchEx {
            Log.v("mute changed to $muted")
            // Muting saves the current level and drops to zero. Unmuting restores the saved level
            // only while volume is still zero, so a volume set in the meantime is kept.
            if (muted && volume > 0f) {
                unMuteVolume = volume
                volume = 0f
            } else if (!muted && volume == 0f) {
                volume = unMuteVolume
            }
        }
    }

    init {
        registerContentObserver()
    }

    private fun registerContentObserver() {
        context.let { ctx ->
            mainScope.launchEx {
                ctx.applicationContext.contentResolver.registerContentObserver(
                    Settings.System.CONTENT_URI, true, this@MediaVolumeController
                )
            }
        }
    }

    override fun deliverSelfNotifications(): Boolean = false

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        if (!selfChange) {
            // Settings changes unrelated to volume also arrive here, and comparing with the last
            // seen level ignores them. A stream level of 0 also sets mute.
            if (previousRawVolume != rawVolume) {
                previousRawVolume = rawVolume
                volume = rawVolume.toFloat() / maxVolume.toFloat()
                mute = rawVolume == 0
            }
        }
    }

    /**
     * Drops both state subscriptions and unregisters the settings observer, so no further
     * callbacks reach this controller.
     */
    fun release() {
        volumeUnObserve()
        muteUnObserve()
        context.applicationContext.contentResolver.unregisterContentObserver(this)
    }

    companion object {
        /**
         * Built by the first create call and reused by every later one, so all controllers share
         * one volume state.
         */
        private var globalVolumeStateHolder: GlobalVolumeState? = null

        fun create(koinDi: IKoinDi): MediaVolumeController {
            val state = globalVolumeStateHolder ?: run {
                val manager: AudioManager = koinDi.getKoin().get()
                val rawVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
                val maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val volume = rawVolume / maxVolume

                GlobalVolumeState(volume).also {
                    globalVolumeStateHolder = it
                }
            }
            return MediaVolumeController(koinDi, state)
        }
    }
}
