// Stand-in: the Gujems ad tracking SDK is not rebuilt. MainActivity attaches this only when the
// features config enables Gujems, which this app's DefaultAppConfig does not.
package rtl2.whitelabel.ads.gujems

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Relies only on DefaultLifecycleObserver's default callbacks, which do nothing, so attaching it
 * has no effect.
 */
object GujemsTracker : DefaultLifecycleObserver
