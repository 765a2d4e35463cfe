/*
 * Registers named Koin factories for configuration values. The user agent is read from the
 * SxConfiguration definition each time it is resolved, so that type must be resolvable in the same
 * Koin application. The other factories return fixed values from Constants.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import dev.ixbelio.utils.time.duration.IDurationEx
import org.koin.core.KoinApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.utils.Constants

fun KoinApplication.constantsModule(): KoinApplication = apply {
    modules(module {
        factory<String>(named("USER_AGENT")) { get<SxConfiguration>().userAgent }
        // Unlike the IDurationEx entries, this and the last two factories have no explicit type
        // argument, so they are registered under the constant's inferred type and must be
        // requested by that type plus the name.
        factory(named("MINIMUM_PERCENT_VISIBLE")) { Constants.MINIMUM_PERCENT_VISIBLE }
        factory<IDurationEx>(named("TIME_UPDATE_INTERVAL")) { Constants.TIME_UPDATE_INTERVAL }
        factory<IDurationEx>(named("EVENT_REQUESTER_INTERVAL")) { Constants.EVENT_REQUESTER_INTERVAL }
        factory<IDurationEx>(named("VISIBILITY_OBSERVER_CHECK_INTERVAL")) { Constants.VISIBILITY_OBSERVER_CHECK_INTERVAL }
        factory<IDurationEx>(named("SEQUENCER_CHECK_INTERVAL")) { Constants.SEQUENCER_CHECK_INTERVAL }
        factory(named("USE_COROUTINE_TEST_DISPATCHER")) { Constants.USE_COROUTINE_TEST_DISPATCHER }
        factory(named("SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE")) { Constants.SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE }
    })
}
