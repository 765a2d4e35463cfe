/*
 * Supplies a lazily resolved IObservable from Koin, chosen by the optional qualifier.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.observable.IObservable
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The result is star-projected because the lookup uses the raw IObservable class, so the element
 * type is not checked.
 */
fun KoinComponent.observable(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<IObservable<*>> {
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin().get(
            IObservable::class,
            qualifier,
            parameters
        )
    }
}
