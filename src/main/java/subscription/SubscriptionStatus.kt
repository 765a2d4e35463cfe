/*
 * Lists the subscription states buildSubscriptionInfo can publish, each with two fixed flags.
 * Subscribed covers both trial and both paid states, cancelled ones included, and trial covers
 * only the two trial states.
 */
package subscription

enum class SubscriptionStatus(private val isSubscribed: Boolean, private val isTrial: Boolean) {
    Unknown(isSubscribed = false, isTrial = false),
    IsNotActive(isSubscribed = false, isTrial = false),
    IsNotActiveAfterTrial(isSubscribed = false, isTrial = false),
    ActiveSubscriptionTrial(isSubscribed = true, isTrial = true),
    CancelledSubscriptionTrial(isSubscribed = true, isTrial = true),
    ActiveSubscription(isSubscribed = true, isTrial = false),
    CancelledSubscription(isSubscribed = true, isTrial = false);

    fun isSubscribed(): Boolean = isSubscribed

    fun isTrial(): Boolean = isTrial
}
