package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.observable.IObservable
import q.b.a.c
import q.b.a.k.a

fun c.observable(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<IObservable<*>> {
    // The result is typed with a star projection, so callers must cast to use the element type.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            IObservable::class,
            qualifier,
            parameters
        )
    }
}
