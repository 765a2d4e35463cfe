package subscription

import java.util.Date
import subscription.SubscriptionStatus.Unknown

// Immutable description of the local user's subscription state.
data class SubscriptionInfo(
        val subscriptionStatus: SubscriptionStatus = Unknown,
        val expirationDate: Date? = null,
        val subscriptionDate: Date? = null,
        val latestSubscriptionDate: Date? = null,
        val isSandbox: Boolean = false,
        val productIdentifier: String? = null
)
