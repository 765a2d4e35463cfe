package tv.zenvotor.smartclientandroid.lib.instream

import q.b.a.c
import q.b.a.k.a

fun c.instreamPlayerDelegate(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<InstreamPlayerDelegate> {
    // Qualifier and parameters are captured now but only used on first access.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            InstreamPlayerDelegate::class,
            qualifier,
            parameters
        )
    }
}
