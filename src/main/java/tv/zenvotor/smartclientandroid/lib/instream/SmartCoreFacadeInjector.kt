package tv.zenvotor.smartclientandroid.lib.instream

import q.b.a.c
import q.b.a.k.a
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SmartCoreFacade

fun c.smartCoreFacade(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<SmartCoreFacade> {
    // Each call returns a new Lazy, so each caller does its own lookup on first read.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            SmartCoreFacade::class,
            qualifier,
            parameters
        )
    }
}
