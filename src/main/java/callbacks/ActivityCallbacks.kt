/*
 * Tracks the resumed activity once registered as the application's lifecycle callbacks; it is null
 * between a pause and the next resume.
 */
package callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Knows the activity in front, for code that has no activity at hand. */
object ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    var currentActivity: Activity? = null
        private set

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the same activity clears it, so a late pause of an older one does not erase a newer
        // one.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
