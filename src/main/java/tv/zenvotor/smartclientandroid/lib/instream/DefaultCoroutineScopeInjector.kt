/*
 * Lets a Koin component declare a DefaultCoroutineScope dependency that Koin resolves only on
 * first read, using the given qualifier and parameters.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun KoinComponent.defaultCoroutineScope(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<DefaultCoroutineScope> {
    // NONE skips locking, so the first read must not race across threads.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin().get(
            DefaultCoroutineScope::class,
            qualifier,
            parameters
        )
    }
}
