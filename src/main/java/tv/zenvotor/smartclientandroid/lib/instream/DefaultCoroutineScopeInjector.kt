package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import q.b.a.c
import q.b.a.k.a

fun c.defaultCoroutineScope(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<DefaultCoroutineScope> {
    // The lookup runs on first access of value, not here; mode NONE adds no locking around it.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            DefaultCoroutineScope::class,
            qualifier,
            parameters
        )
    }
}
