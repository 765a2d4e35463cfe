package tv.zenvotor.smartclientandroid.lib.instream

import q.b.a.c
import q.b.a.k.a
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher

fun c.timeUpdateDispatcher(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<TimeUpdateDispatcher> {
    // Mode NONE: read the first value from one thread, or the lookup can run twice.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            TimeUpdateDispatcher::class,
            qualifier,
            parameters
        )
    }
}
