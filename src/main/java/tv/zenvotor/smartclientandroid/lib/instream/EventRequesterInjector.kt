/*
 * Gives module-internal Koin components a lazily resolved EventRequester, looked up with the given
 * qualifier and parameters.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester

internal fun KoinComponent.eventRequester(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<EventRequester> {
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        // A missing definition makes Koin throw here, on first access, not when the delegate is
        // created.
        getKoin().get(
            EventRequester::class,
            qualifier,
            parameters
        )
    }
}
