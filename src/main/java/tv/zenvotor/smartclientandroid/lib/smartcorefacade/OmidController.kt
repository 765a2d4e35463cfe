package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import dev.ixbelio.utils.log.Log

import com.iab.omid.library.zenvotor.Omid
import com.iab.omid.library.zenvotor.adsession.AdEvents
import com.iab.omid.library.zenvotor.adsession.AdSession
import com.iab.omid.library.zenvotor.adsession.AdSessionConfiguration
import com.iab.omid.library.zenvotor.adsession.AdSessionContext
import com.iab.omid.library.zenvotor.adsession.Owner
import com.iab.omid.library.zenvotor.adsession.Partner
import com.iab.omid.library.zenvotor.adsession.VerificationScriptResource
import com.iab.omid.library.zenvotor.adsession.video.PlayerState
import com.iab.omid.library.zenvotor.adsession.video.VideoEvents

import java.net.URL

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType.*
import tv.zenvotor.smartclientandroid.lib.utils.asUnit
import tv.zenvotor.smartclientandroid.lib.utils.nullIfBlank
import tv.zenvotor.smartclientandroid.lib.utils.readAsset

/**
 * Responsible for controlling OMID session
 *
 * @param facade      reference to the [SmartCoreFacade]
 * @param mainScope   reference to the [CoroutineScope] in which the controller starts
 */
class OmidController(
    private val facade: SmartCoreFacade,
    private val mainScope: MainCoroutineScope
) : Releasable {

    private var adSession: AdSession? = null
    private var context: Context? = null
    private var partner: Partner? = null
    private var adSessionContext: AdSessionContext? = null
    private var adSessionConfiguration: AdSessionConfiguration? = null
    private var adEvents: AdEvents? = null
    private var videoEvents: VideoEvents? = null

    /**
     * Null until init() sets context, and again after stopSession() clears it.
     */
    private fun loadOmidContent(): String? = context?.readAsset(WebViewHolder.OMID_SDK_FILE)

    internal fun registerAdView(view: View) {
        Log.d("registerAdView() sessionNull?${adSession == null}")
        // Throws IllegalStateException if init() has not completed.
        checkNotNull(adSession) { "ad session can not be null when registering the ad view" }
            .registerAdView(view)
    }

    internal fun registerFriendlyObstruction(vararg views: View) {
        Log.d("registerFriendlyObstruction() sessionNull?${adSession == null}")
        // Checked up front so a missing session fails loudly instead of the loop silently skipping
        // every view.
        checkNotNull(adSession) { "ad session can not be null when registering friendly observers" }
        views.forEach { adSession?.addFriendlyObstruction(it) }
    }

    internal fun startSession() {
        // Requires init() to have completed. NORMAL is reported right after starting;
        // onPlayerCollapsed later reports COLLAPSED.
        checkNotNull(adSession) { "ad session can not be null when starting it" }
            .start()
        videoEvents?.playerStateChange(PlayerState.NORMAL)
    }

    /**
     * prepares classes for OMID
     *
     * @param applicationContext    the [Context] needed for OMID initialization
     * @param partnerName       the name of the partner
     * @param partnerSdkOrAppVersion the version of SDK or Application
     */
    internal suspend fun init(
        applicationContext: Context,
        partnerName: String,
        partnerSdkOrAppVersion: String,
    ) {
        this.context = applicationContext
        Omid.activateWithOmidApiVersion(Omid.getVersion(), applicationContext)
        // If initialization fails this throws before partner, context or session are built, so all
        // later steps are skipped.
        check(Omid.isActive()) { "omid could not be initialized" }

        this.partner = checkNotNull(Partner.createPartner(partnerName, partnerSdkOrAppVersion)) {
            "identify has to be called before a context can be created"
        }

        // Only the first verification entry is used. A null or empty list throws here.
        val verification = facade.getAdVerification()?.firstOrNull()
        checkNotNull(verification) { "verification parameters are null" }
        val resourceUrl = verification.javascriptResource?.url
        // A null or malformed resource url makes URL() throw, which aborts init.
        val verificationScriptResource =
            VerificationScriptResource.createVerificationScriptResourceWithParameters(verification.vendor, URL(resourceUrl), verification.verificationParameters)

        adSessionContext = AdSessionContext.createNativeAdSessionContext(
            partner,
            loadOmidContent(),
            listOf(verificationScriptResource),
            verification.verificationParameters
        )

        adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, Owner.NATIVE, false)

        check(adSessionConfiguration != null && adSessionContext != null) {
            "Neither session context nor session configuration can be null when creating the session"
        }

        // Both events objects below are built from this session, so it must exist first.
        adSession =
            checkNotNull(AdSession.createAdSession(adSessionConfiguration!!, adSessionContext!!)) {
                "ad session can not be null when creating ad events"
            }
        adEvents = AdEvents.createAdEvents(checkNotNull(adSession))
        videoEvents = VideoEvents.createVideoEvents(checkNotNull(adSession))
    }

    /**
     * method to inform OMID that the ad was skipped
     */
    fun onAdSkipped() {
        mainScope.launchEx { videoEvents?.skipped() }.asUnit()
    }

    /**
     * method to inform OMID of the buffering state
     */
    fun onBufferingStateChanged(isBuffering: Boolean) {
        mainScope.launchEx {
            when(isBuffering) {
                true -> videoEvents?.bufferStart()
                else -> videoEvents?.bufferFinish()
            }
        }.asUnit()
    }

    /**
     * maps player events' wrapper to the methods required by OMID Video Ads API
     */
    fun onNewEvent(eventType: SxAdInfoEventType?) {
        mainScope.launchEx {
            // A null eventType and any type not listed below are ignored.
            eventType?.let {
                when (it) {
                    ON_AD_IMPRESSION -> adEvents?.impressionOccurred()
                    ON_AD_FIRST_QUARTILE -> videoEvents?.firstQuartile()
                    ON_AD_MID_POINT -> videoEvents?.midpoint()
                    ON_AD_THIRD_QUARTILE -> videoEvents?.thirdQuartile()
                    ON_AD_SLOT_COMPLETE -> videoEvents?.complete()
                    ON_AD_PLAYING -> videoEvents?.resume()
                    ON_AD_PAUSED -> videoEvents?.pause()
                    else -> null
                }
            }
        }.asUnit()
    }

    fun onPlayerCollapsed() {
        mainScope.launchEx { videoEvents?.playerStateChange(PlayerState.COLLAPSED) }.asUnit()
    }

    fun onVolumeChanged(volume: Float) {
        mainScope.launchEx { videoEvents?.volumeChange(volume) }.asUnit()
    }

    override fun release() {
        mainScope.launchEx {
            // The null check runs inside the coroutine, so it sees the state at execution time,
            // not at call time.
            if (adSession != null) {
                stopSession()
            }
        }.asUnit()
    }

    fun stopSession() {
        mainScope.launchEx {
            // Every reference, including context, is cleared so nothing outlives the session.
            // Later event calls then become no-ops.
            adSession?.finish()
            adSession = null
            partner = null
            adSessionConfiguration = null
            adSessionContext = null
            adEvents = null
            videoEvents = null
            context = null
        }.asUnit()
    }

    companion object : OmidControllerWrapper {

        private val initMutex = Mutex()

        /**
         * The stored controller only holds the application context taken from overlayContainer.
         */
        @SuppressLint("StaticFieldLeak")
        private var omidController: OmidController? = null


        /**
         * method to initializes OMID classes
         *
         * @param facade                 reference to the [SmartCoreFacade]
         * @param videoSurfaceView       reference to the video surface
         * @param overlayContainer       view that is placed above/over the video
         * @param config                 reference to the [SxConfiguration]
         */
        override suspend fun omidInitialize(
            facade: SmartCoreFacade,
            videoSurfaceView: View,
            overlayContainer: ViewGroup,
            config: SxConfiguration,
            mainScope: MainCoroutineScope
        ) {
            // The mutex only serializes creating and launching the controller. init() and session
            // start run later in the launched coroutine, after the controller is already published
            // below.
            initMutex.withLock {
                Log.d("")
                // Blank values count as missing. No controller is created then, so every omid*
                // call becomes a no-op.
                val partnerName = config.omidPartnerName.nullIfBlank()
                val partnerSdkOrAppVersion = config.omidPartnerSdkOrAppVersion.nullIfBlank()
                if (partnerName == null || partnerSdkOrAppVersion == null) {
                    Log.w("Will not initialize OMID because SxConfiguration.omidPartnerName and/or SxConfiguration.omidPartnerSdkOrAppVersion are not defined.")
                } else {
                    // The application context, not the view's own, because the controller is kept
                    // in a static field.
                    val context: Context = overlayContainer.context.applicationContext
                    val omidController = OmidController(facade, mainScope)
                    mainScope.launchEx(
                        block = {
                            omidController.init(
                                context, partnerName, partnerSdkOrAppVersion
                            )
                            omidController.context = context
                            omidController.registerFriendlyObstruction(
                                videoSurfaceView,
                                overlayContainer
                            )
                            omidController.registerAdView(videoSurfaceView)
                            omidController.startSession()
                        }
                    )

                    // Published before the launched init finishes, so events that arrive earlier
                    // find videoEvents or adEvents still null and are dropped by the safe calls.
                    Companion.omidController = omidController
                }
            }
        }

        /**
         * method should be called when Ad playing is stopped, finishes the current session
         *
         *
         * should be called before player is released
         */
        override fun omidStop() {
            // The reference is dropped at once, while the actual stop runs later in mainScope. Any
            // omid* call after this is ignored.
            omidController?.stopSession()
            omidController = null
        }

        /**
         * method should be called always when buffering state of the player changes
         *
         * @param buffering when Ad is buffering then should be set to true, otherwise false
         */
        override fun omidBufferingStateChanged(buffering: Boolean) {
            omidController?.onBufferingStateChanged(buffering)
        }

        /**
         * method to inform OMID that the ad was skipped
         */
        override fun omidAdSkipped() {
            omidController?.onAdSkipped()
        }

        /**
         * Updates current volume of the player
         *
         * @param volume volume of the player
         */
        override fun omidVolumeChanged(volume: Float) {
            omidController?.onVolumeChanged(volume)
        }

        /**
         * when player is collapsed  after fullscreen
         */
        override fun omidPlayerCollapsed() {
            omidController?.onPlayerCollapsed()
        }

        /*
         * method to inform OMID of the new event received from the player
         */
        override fun omidNewEvent(type: SxAdInfoEventType?) {
            omidController?.onNewEvent(type)
        }

        /**
         * Call this method during view recycling.
         *
         * should be called when the player is released or recycled
         */
        override fun omidRelease() {
            // Same as omidStop: the static reference is cleared immediately, and release()
            // finishes asynchronously.
            omidController?.release()
            omidController = null
        }
    }

}
