/*
 * Periodically refreshes the facade's metadata by running on AbsIntervalExecutor with a fixed
 * interval and the coroutine scope from Koin.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import org.koin.core.component.inject
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.utils.AbsIntervalExecutor
import tv.zenvotor.smartclientandroid.lib.utils.Constants

/**
 * Regularly refreshes the meta data of [SmartCoreFacadeImpl] to get the current status of
 * [SmartCoreFacade].
 */
internal class EventRequester(koinDi: KoinDi) : AbsIntervalExecutor(
    interval = Constants.EVENT_REQUESTER_INTERVAL,
    scope = koinDi.getKoin().get<DefaultCoroutineScope>(),
    executeAtLeastOneTimeAfterStop = false
), IKoinDi by koinDi {

    private val facade by inject<SmartCoreFacadeImpl>()

    /**
     * The work is handed to scope.launchEx instead of running in the callback body, so it runs in
     * the executor's scope.
     */
    override val callback: suspend () -> Unit = {
        scope.launchEx {
            facade.refreshMetaData()
            // The base callback runs only after refreshMetaData returns.
            super.callback()
        }
    }

}
