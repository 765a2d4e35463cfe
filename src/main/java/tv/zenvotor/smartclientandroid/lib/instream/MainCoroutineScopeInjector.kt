package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import q.b.a.c
import q.b.a.k.a

fun c.mainCoroutineScope(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<MainCoroutineScope> {
    // Unsynchronized lazy: two threads reading value first at once may both run the lookup.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            MainCoroutineScope::class,
            qualifier,
            parameters
        )
    }
}
