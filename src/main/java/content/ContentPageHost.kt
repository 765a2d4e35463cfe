/*
 * Supplies a content screen's list, ad slots and ad page name; isAdEnabled asks
 * SubscriptionManager on each call, so it follows subscription changes.
 */
package content

import androidx.recyclerview.widget.RecyclerView
import rtl2.whitelabel.core.ads.AdPosition
import subscription.SubscriptionManager

/** A screen whose list shows content rows, with places for ads between them. */
interface ContentPageHost {
    fun getAdRecyclerView(): RecyclerView?

    fun getAdPositions(): List<AdPosition>

    fun getAdPageName(): String? = null

    /** Subscribers see no ads. */
    fun isAdEnabled(): Boolean = !SubscriptionManager.isSubscribed()
}
