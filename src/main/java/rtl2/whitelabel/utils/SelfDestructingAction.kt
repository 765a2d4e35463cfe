/*
 * Ties an action to a lifecycle by observing it and dropping the action on destroy. After that,
 * invoking it does nothing.
 */
package rtl2.whitelabel.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * An action that lives as long as [lifecycle]: once that is destroyed, invoking it does nothing and
 * the action is released.
 */
class SelfDestructingAction(action: () -> Unit, lifecycle: Lifecycle) : DefaultLifecycleObserver {
    private var action: (() -> Unit)? = action

    init {
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Dropping the reference also lets go of whatever the lambda captured, such as views or an
        // activity.
        action = null
    }

    operator fun invoke() {
        // After onDestroy the call is a no-op.
        action?.invoke()
    }
}
