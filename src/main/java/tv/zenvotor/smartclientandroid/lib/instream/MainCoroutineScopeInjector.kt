/*
 * Provides a MainCoroutineScope from Koin through an unsynchronized lazy delegate, resolved when
 * first used.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun KoinComponent.mainCoroutineScope(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<MainCoroutineScope> {
    // NONE gives no guarantee if the first reads come from several threads at once.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin().get(
            MainCoroutineScope::class,
            qualifier,
            parameters
        )
    }
}
