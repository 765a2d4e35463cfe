/*
 * Holds the data of the subscription section behind plain getters. Only the loading flag can
 * change after construction.
 */
package modules

import subscription.SubscriptionInfo

/**
 * The subscription settings section: its title, the user's subscription, whether a subscription
 * can be taken out here (the experiment is on), and whether a restore is running.
 */
class SubscriptionModule(
    private val title: String?,
    private val subscriptionInfo: SubscriptionInfo,
    private val subscriptionAvailable: Boolean
) {
    /**
     * Starts as false and changes only through setLoading.
     */
    private var loading = false

    fun title() = title

    fun subscriptionInfo() = subscriptionInfo

    fun isSubscriptionAvailable() = subscriptionAvailable

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
