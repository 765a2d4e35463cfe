/*
 * Feed card that shows or hides a subscription banner according to a single Boolean. A full bind
 * and a partial update with a Boolean payload both go through bindBanner, and payloads of any
 * other type are ignored. When the banner is shown, Glide loads its image from
 * SubscriptionManager.bannerUrl. A tap sends a SubscriptionAdClickEvent to Tracker and then opens
 * the subscription prompt.
 */
package app.feed.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import app.analytics.events.SubscriptionAdClickEvent
import app.resources.ViewIds
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import subscription.SubscriptionManager
import tracking.Tracker
import extensions.gone
import extensions.visible

class SubscriptionBanner(displayBanner: Boolean) : RecyclerItem<Boolean>(displayBanner) {

    override fun getLayoutId() = R.layout.rv_item_subscription_banner
    override fun getViewHolder(view: View): RecyclerViewHolder<Boolean> =
        SubscriptionBannerViewHolder(view)

    inner class SubscriptionBannerViewHolder(view: View) : RecyclerViewHolder<Boolean>(view) {

        // false collapses the card with gone(), so it takes no space. true makes it visible and
        // reloads the image and the click listener on every bind.
        fun bindBanner(data: Boolean) {
            if (!data) itemView.findViewById<CardView>(ViewIds.banner_root_view).gone()
            else {
                itemView.findViewById<CardView>(ViewIds.banner_root_view).visible()

                Glide.with(itemView.findViewById<AppCompatImageView>(ViewIds.banner_image))
                    .load(SubscriptionManager.bannerUrl)
                    .into(itemView.findViewById<AppCompatImageView>(ViewIds.banner_image))

                itemView.findViewById<AppCompatImageView>(ViewIds.banner_image).setOnClickListener {
                    Tracker.dispatch(SubscriptionAdClickEvent())
                    // The image view's context is cast to FragmentActivity, so the card must be
                    // shown inside a FragmentActivity or the cast throws on tap.
                    SubscriptionManager.showSubscriptionPrompt(
                        itemView.findViewById<AppCompatImageView>(ViewIds.banner_image)
                            .context as FragmentActivity, false
                    )
                }
            }
        }

        override fun update(payload: Any) {
            if (payload is Boolean)
                bindBanner(payload)
        }

        override fun bindData(data: Boolean) {
            bindBanner(data)
        }
    }
}
