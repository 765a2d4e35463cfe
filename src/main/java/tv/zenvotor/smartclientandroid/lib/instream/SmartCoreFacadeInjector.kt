/*
 * Resolves the SmartCoreFacade from Koin on demand, so it is fetched on the first read of the
 * returned Lazy rather than at declaration.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacade

fun KoinComponent.smartCoreFacade(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<SmartCoreFacade> {
    // A null qualifier selects the unqualified definition.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin().get(
            SmartCoreFacade::class,
            qualifier,
            parameters
        )
    }
}
