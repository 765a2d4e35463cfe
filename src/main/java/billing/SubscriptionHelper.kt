/*
 * Answers whether the user is subscribed, delegating entirely to SubscriptionManager.
 */
package billing

import android.app.Activity
import subscription.SubscriptionManager

object SubscriptionHelper {
    /** The same check as SubscriptionManager's: an active or cancelled but unexpired subscription. */
    fun hasSubscription(activity: Activity) = SubscriptionManager.isSubscribed()
}
