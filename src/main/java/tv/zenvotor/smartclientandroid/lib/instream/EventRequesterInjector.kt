package tv.zenvotor.smartclientandroid.lib.instream

import q.b.a.c
import q.b.a.k.a
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.EventRequester

fun c.eventRequester(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<EventRequester> {
    // Nothing is resolved at call time; a failing lookup throws from the first value read.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            EventRequester::class,
            qualifier,
            parameters
        )
    }
}
