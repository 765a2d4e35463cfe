package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.coroutines.scope.CoroutineScopeEx
import dev.ixbelio.utils.time.duration.IDurationEx

/**
 * @property interval the interval time span
 * @property scope the coroutine scope to launch in
 * @property executeAtLeastOneTimeAfterStop flag that causes the [callback] to be invoked at
 * least one time after calling [stop]
 * @param callback the callback to invoke
 */
open class IntervalExecutor(
    interval: IDurationEx,
    scope: CoroutineScopeEx,
    executeAtLeastOneTimeAfterStop: Boolean = false,
    override val onActiveStateChanged: () -> Unit = {},
    override val callback: suspend () -> Unit
) : AbsIntervalExecutor(
    interval = interval,
    scope = scope,
    executeAtLeastOneTimeAfterStop = executeAtLeastOneTimeAfterStop
)
