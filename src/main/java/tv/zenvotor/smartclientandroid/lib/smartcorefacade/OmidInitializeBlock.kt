/*
 * Runs an OMID setup sequence: it initialises the controller with the app context, partner and
 * version, registers the video surface as the ad view and the overlay container as a friendly
 * obstruction, then starts the session.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.View
import android.view.ViewGroup

import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope

import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

internal class OmidInitializeBlock(
    private val controller: OmidController,
    private val applicationContext: Context,
    private val partner: String,
    private val version: String,
    private val config: SxConfiguration,
    private val overlayContainer: ViewGroup,
    private val facade: SmartCoreFacade,
    private val mainScope: MainCoroutineScope,
    private val videoSurfaceView: View
) {
    suspend operator fun invoke() {
        controller.init(
            applicationContext,
            partner,
            version
        )

        controller.registerAdView(videoSurfaceView)
        // In OMID terms a friendly obstruction is a view allowed to cover the ad, so the overlay
        // on top of the video surface is declared rather than treated as blocking it.
        controller.registerFriendlyObstruction(overlayContainer)
        // The session is started only after initialisation and both view registrations have run.
        controller.startSession()
    }
}
