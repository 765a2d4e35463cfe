/*
 * Declares the OMID operations: a suspending initialize that takes the facade, video surface,
 * overlay container, configuration and main scope, plus plain calls for playback changes, ad info
 * events and release.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.view.View
import android.view.ViewGroup
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType

interface OmidControllerWrapper {

    fun omidBufferingStateChanged(buffering: Boolean)
    fun omidPlayerCollapsed()
    fun omidAdSkipped()
    fun omidStop()
    fun omidVolumeChanged(volume: Float)
    suspend fun omidInitialize(
        facade: SmartCoreFacade,
        videoSurfaceView: View,
        overlayContainer: ViewGroup,
        config: SxConfiguration,
        mainScope: MainCoroutineScope
    )

    /**
     * The type is nullable, so implementations must handle a call without one.
     */
    fun omidNewEvent(type: SxAdInfoEventType?)
    fun omidRelease()
}
