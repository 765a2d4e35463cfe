/*
 * Fetches a TimeUpdateDispatcher from Koin lazily, passing the qualifier and parameters unchanged
 * to the lookup.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher

fun KoinComponent.timeUpdateDispatcher(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<TimeUpdateDispatcher> {
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        // If the lookup throws, the Lazy stays uninitialized and the next read tries again.
        getKoin().get(
            TimeUpdateDispatcher::class,
            qualifier,
            parameters
        )
    }
}
