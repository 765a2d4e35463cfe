package tv.zenvotor.smartclientandroid.lib.instream

import q.b.a.c
import q.b.a.k.a
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

fun c.sxInstreamVideoPlayerWrapper(
    qualifier: a?,
    parameters: (() -> Any?)?
): Lazy<SxInstreamVideoPlayerWrapper> {
    // The lookup is deferred until value is read, then cached for this Lazy.
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        koin.e().k().e(
            SxInstreamVideoPlayerWrapper::class,
            qualifier,
            parameters
        )
    }
}
