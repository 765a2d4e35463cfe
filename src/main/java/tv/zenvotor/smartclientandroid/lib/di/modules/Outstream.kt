/*
 * Builds the Koin module for an outstream session: it registers the use case, params and config as
 * singletons and loads the core and observer modules into the same application.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import android.content.Context
import androidx.fragment.app.FragmentActivity
import org.koin.core.KoinApplication
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate

fun KoinApplication.outstreamModule(params: OutstreamParams) = module {
  single { SxAdUseCase.OUTSTREAM }
  single { params }
  single { params.config }
  // Loads the shared core and observer modules into the application
  this@outstreamModule.modules(coreModule(), observerModule())

  // This is null when the Koin Context is not a FragmentActivity.
  single { (get<Context>() as? FragmentActivity)?.supportFragmentManager }
  single { OutstreamStateMachine(get<KoinDi>()) }
  // Delegate lookups get that same state machine instance.
  single<SxAdSlotDelegate> { get<OutstreamStateMachine>() }
}
