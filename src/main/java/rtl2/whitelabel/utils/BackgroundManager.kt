/*
 * Keeps a background flag that the observed lifecycle's start and stop events switch on and off.
 */
package rtl2.whitelabel.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Knows whether the app is in the background; it observes the process lifecycle. */
object BackgroundManager : DefaultLifecycleObserver {
    /**
     * Starts true, so the app counts as in the background until the observed lifecycle first
     * reaches STARTED.
     */
    var isInBackground = true
        private set

    override fun onStart(owner: LifecycleOwner) {
        isInBackground = false
    }

    override fun onStop(owner: LifecycleOwner) {
        isInBackground = true
    }
}
