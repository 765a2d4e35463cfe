/*
 * Exposes an interval, a suspending callback, a hook for active-state changes and a writable
 * active flag, on top of Releasable.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.time.duration.IDurationEx
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable

interface IIntervalExecutor : Releasable {

    val interval: IDurationEx

    val callback: suspend () -> Unit

    val onActiveStateChanged: () -> Unit

    var active: Boolean
}
