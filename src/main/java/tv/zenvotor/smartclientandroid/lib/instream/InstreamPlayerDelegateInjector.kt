/*
 * Lets module-internal Koin components obtain an InstreamPlayerDelegate lazily, with the lookup
 * happening on the first read of value.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal fun KoinComponent.instreamPlayerDelegate(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<InstreamPlayerDelegate> {
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        // Any parameters reach the definition only at that first read; later reads return the
        // cached instance.
        getKoin().get(
            InstreamPlayerDelegate::class,
            qualifier,
            parameters
        )
    }
}
