/*
 * Holds shared tuning values for visibility checks, polling intervals, logging and the user agent.
 * Some are mutable vars, and two intervals are recomputed from the debug settings on each read.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.duration.toDuration

object Constants {

    /**
     * Runs on first access of the object; reading the const MINIMUM_PERCENT_VISIBLE is inlined at
     * compile time and does not trigger it.
     */
    init {
        UtilsSettings.LOG_EXCEPTIONS = false
    }

    const val MINIMUM_PERCENT_VISIBLE = 0.75

    /**
     * If set to true the log will be output into the central system console instead of the bundling console e.g. Android Monitor.
     */
    var SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE = false

    var VISIBILITY_OBSERVER_CHECK_INTERVAL: IDurationEx = 250L.toDuration(TimeUnit.MILLI)

    val EVENT_REQUESTER_INTERVAL: IDurationEx
        get() = when (IDebugSettings.debugSettings?.useCoreAsProgressSource == true) {
            true -> 20L.toDuration()
            false -> 250L.toDuration(TimeUnit.MILLI)
        }

    var SEQUENCER_CHECK_INTERVAL: IDurationEx = 100L.toDuration(TimeUnit.MILLI)

    val TIME_UPDATE_INTERVAL: IDurationEx
        get() = when (IDebugSettings.debugSettings?.useCoreAsProgressSource == true) {
            true -> 20L.toDuration()
            false -> 100L.toDuration(TimeUnit.MILLI)
        }

    var USE_COROUTINE_TEST_DISPATCHER = false

    var USER_AGENT: String = "smartclientandroid 2.2.5"
        private set
}
