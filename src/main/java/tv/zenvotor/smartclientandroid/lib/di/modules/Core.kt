/*
 * Builds the Koin module that wires the client core, registering one lazily created shared
 * instance each of the facade, web view holder and controller, overlay, event and time
 * dispatchers, visibility observer, volume controller and click-through handler. Several interface
 * bindings just return an existing concrete singleton, so every caller of those interfaces reaches
 * the same object. The Context is read from whatever View the container resolves, so any binding
 * needing Context fails unless a View is bound.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.content.Context
import android.media.AudioManager
import android.view.View
import org.koin.core.module.Module
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.SxAdSlotController
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserver
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ClickThroughHandler
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.CoreCommandDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IClickThroughHandler
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IMuteToggle
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IVolumeState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.IWebViewHolder
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.JavaScriptProxy
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.MediaVolumeController
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacade
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacadeImpl
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreJsInterface
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdOverlayContainer
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.WebViewController
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.WebViewHolder
import tv.zenvotor.smartclientandroid.lib.utils.BrowserHelper
import tv.zenvotor.smartclientandroid.lib.utils.TrackerRecorder

fun coreModule(): Module {
    return module {
        // The Context is captured once from the first View resolved and then cached, so later
        // lookups keep that View's context.
        single<Context> {
            get<View>().context
        }

        single<SmartCoreFacadeImpl> {
            SmartCoreFacadeImpl(get<IKoinDi>())
        }
        // Resolving through the concrete binding instead of constructing again keeps
        // SmartCoreFacade and SmartCoreJsInterface on one instance.
        single<SmartCoreFacade> {
            get<SmartCoreFacadeImpl>()
        }
        single<SmartCoreJsInterface> { get<SmartCoreFacadeImpl>() }

        single<TrackerRecorder> {
            TrackerRecorder()
        }

        // Some classes take KoinDi and others IKoinDi, so the container must resolve both types.
        single<SxAdSlotController> { SxAdSlotController(get<KoinDi>()) }

        single<WebViewHolder> {
            WebViewHolder(get<IKoinDi>())
        }

        single<IWebViewHolder> {
            get<WebViewHolder>()
        }

        single<WebViewController> {
            WebViewController(get<IKoinDi>())
        }

        // Each cast sets the registered type, so all three dispatcher roles reach the single
        // WebViewController.
        single { get<WebViewController>() as CoreCommandDispatcher }
        single { get<WebViewController>() as JavaScriptProxy }
        single { get<WebViewController>() as EventDispatcher }

        single<SxAdOverlayContainer> { SxAdOverlayContainer(get<IKoinDi>()) }

        single<EventRequester> { EventRequester(get<KoinDi>()) }

        single<TimeUpdateDispatcher> { TimeUpdateDispatcher(get<KoinDi>()) }
        single<VisibilityObserver> { VisibilityObserver(get<IKoinDi>()) }

        // The system service is fetched once through the shared Context and cast to AudioManager.
        single<AudioManager> { get<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager }
        single<MediaVolumeController> { MediaVolumeController.create(get<IKoinDi>()) }
        // Both interfaces alias the one controller, so mute toggles and volume reads share its
        // state.
        single<IMuteToggle> { get<MediaVolumeController>() }
        single<IVolumeState> { get<MediaVolumeController>() }
        single<BrowserHelper> { BrowserHelper(get<Context>()) }
        single<IClickThroughHandler> { ClickThroughHandler(get<KoinDi>()) }
    }
}
