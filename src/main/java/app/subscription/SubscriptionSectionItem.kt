/*
 * Recycler row for the subscription settings screen. The holder shows the module's title plus a
 * status message, start button, info text and cancel and restore links, all chosen by subscription
 * status and availability. Its taps hand off to SubscriptionManager with the activity given to the
 * item. bindData rebuilds every view's visibility from the module, while showLoading hides them
 * all behind the loading bar; views are looked up by id on each use rather than cached.
 */
package app.subscription

import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import app.resources.ViewIds

import de.rtl2apps.koeln50667.R

import extensions.hide
import extensions.visible

import modules.SubscriptionModule

import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder

import subscription.SubscriptionManager
import subscription.SubscriptionStatus

/**
 * Keeps the activity only to pass it to each holder it creates.
 */
class SubscriptionSectionItem(
    module: SubscriptionModule,
    private val activity: FragmentActivity
) :
    RecyclerItem<SubscriptionModule>(module) {

    override fun getLayoutId(): Int {
        return R.layout.rv_item_subscription_settings_main_section
    }

    /**
     * Each holder gets the item's activity, which its click handlers pass to SubscriptionManager.
     */
    override fun getViewHolder(view: View): RecyclerViewHolder<SubscriptionModule> {
        return SubscriptionSectionViewHolder(
            view,
            activity
        )
    }

    /**
     * Besides the inherited view and data, the activity is the only state the holder keeps.
     */
    class SubscriptionSectionViewHolder(view: View,
        private val activity: FragmentActivity) :
        RecyclerViewHolder<SubscriptionModule>(view) {

        /**
         * Listeners are attached once per holder, not per bind, and the handlers read the holder's
         * current state. OR-ing the underline flag keeps the paint flags the view already had.
         */
        init {
            // The underlines are set once here, so bindData never has to restore them.
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).paintFlags = containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).paintFlags or
                    Paint.UNDERLINE_TEXT_FLAG

            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).setOnClickListener {
                onCancelClick(it)
            }

            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionRestoreLink).paintFlags = containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionRestoreLink).paintFlags or
                    Paint.UNDERLINE_TEXT_FLAG

            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionRestoreLink).setOnClickListener {
                onRestoreClick(it)
            }

            containerView.findViewById<Button>(ViewIds.startTrialButton).setOnClickListener {
                onStartTrialClick(it)
            }
        }

        /**
         * The loading bar shown here stays until bindData runs again, since nothing in this holder
         * hides it after the restore call.
         */
        private fun onRestoreClick(view: View) {
            showLoading()
            // restorePurchases2 is called without a callback, so nothing in this holder learns how
            // it ended.
            SubscriptionManager.restorePurchases2()
        }

        /**
         * data is null until the first bind, so the loading flag is only set on a bound item.
         * Every content view is hidden here, and bindData re-shows what it needs.
         */
        private fun showLoading() {
            data?.setLoading(true)

            containerView.findViewById<AppCompatTextView>(ViewIds.titleTv).hide()
            containerView.findViewById<Button>(ViewIds.startTrialButton).hide()
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).hide()
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).hide()
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).hide()
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionRestoreLink).hide()

            // With every content view hidden, the bar is the only visible part of the row.
            containerView.findViewById<ProgressBar>(ViewIds.loadingBar).visible()
        }

        /**
         * Holders are reused, so every view's visibility is reset before the status branches. The
         * defaults are no start button, restore link shown, and info text and cancel link hidden.
         * Each branch only turns on what it needs.
         */
        override fun bindData(data: SubscriptionModule) {
            // Title and status message are turned back on because showLoading may have hidden them
            // on this reused holder.
            containerView.findViewById<AppCompatTextView>(ViewIds.titleTv).visible()
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).visible()
            // Clears the loading bar that a restore tap may have left showing.
            containerView.findViewById<ProgressBar>(ViewIds.loadingBar).hide()

            // The title is set for every status, including those that fall into the empty else.
            containerView.findViewById<AppCompatTextView>(ViewIds.titleTv).text = data.title()

            containerView.findViewById<Button>(ViewIds.startTrialButton).hide()
            // No status branch hides the restore link; only showLoading does.
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionRestoreLink).visible()
            // The info text starts hidden, but every named status branch turns it on.
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).hide()
            containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).hide()

            // Unknown and IsNotActive render the same. Statuses in the empty else keep the
            // defaults, and their status message keeps its earlier text.
            when (data.subscriptionInfo().subscriptionStatus) {
                // The start button offers a test, and the cancel link stays hidden.
                SubscriptionStatus.Unknown -> {
                    containerView.findViewById<Button>(ViewIds.startTrialButton).visible()
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).visible()

                    // The label is set on every bind because a reused button may still hold the
                    // subscribe label from an after-trial row.
                    containerView.findViewById<Button>(ViewIds.startTrialButton).setText(R.string.subscription_test_now)

                    // A fixed message with no date.
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).setText(R.string.subscription_unsubscribed_message)
                }
                SubscriptionStatus.IsNotActive -> {
                    containerView.findViewById<Button>(ViewIds.startTrialButton).visible()
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).visible()

                    containerView.findViewById<Button>(ViewIds.startTrialButton).setText(R.string.subscription_test_now)

                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).setText(R.string.subscription_unsubscribed_message)
                }
                // This matches IsNotActive except that the button offers subscribing instead of a
                // test.
                SubscriptionStatus.IsNotActiveAfterTrial -> {
                    containerView.findViewById<Button>(ViewIds.startTrialButton).visible()
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).visible()

                    // This is the only branch that sets the subscribe label.
                    containerView.findViewById<Button>(ViewIds.startTrialButton).setText(R.string.subscription_subscribe_now)

                    // Same unsubscribed message as the two branches above.
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).setText(R.string.subscription_unsubscribed_message)
                }
                // When the expiration date is null, the status message keeps whatever text the
                // view held before. The same holds in the three branches below.
                SubscriptionStatus.ActiveSubscriptionTrial -> {
                    // An active trial shows the cancel link with trial wording and no start
                    // button.
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).visible()
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).visible()
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).setText(R.string.subscription_cancel_trial)
                    // The formatted expiration date is the single format argument of the trial
                    // message.
                    data.subscriptionInfo().expirationDate?.let {
                        containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).text = context.getString(R.string.subscription_trial_message, it.formatDate())
                    }
                }
                // Cancelled states show neither the start button nor the cancel link.
                SubscriptionStatus.CancelledSubscriptionTrial -> {
                    // A cancelled trial keeps only the info text and the dated cancelled-trial
                    // message.
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).visible()
                    data.subscriptionInfo().expirationDate?.let {
                        containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).text = context.getString(R.string.subscription_trial_cancelled_message, it.formatDate())
                    }
                }
                // A paid active subscription shows the cancel link with the plain cancel wording.
                SubscriptionStatus.ActiveSubscription -> {
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).visible()
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).visible()
                    // Set on every bind because a reused holder may still show the trial wording.
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionCancelLink).setText(R.string.subscription_cancel)
                    data.subscriptionInfo().expirationDate?.let {
                        containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).text = context.getString(R.string.subscription_subscribed_message, it.formatDate())
                    }
                }
                // Like the cancelled trial, but with the cancelled-subscription message.
                SubscriptionStatus.CancelledSubscription -> {
                    containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).visible()
                    data.subscriptionInfo().expirationDate?.let {
                        containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).text = context.getString(R.string.subscription_cancelled_subscription_message, it.formatDate())
                    }
                }
                else -> {
                }
            }

            // This runs last so it overrides the status branch. The restore link and the cancel
            // link keep the state the branches gave them.
            if(!data.isSubscriptionAvailable()) {
                // An Unknown status with subscriptions unavailable ends with only the title and
                // the restore link visible.
                containerView.findViewById<Button>(ViewIds.startTrialButton).hide()
                containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionInfoTextView).hide()
                containerView.findViewById<AppCompatTextView>(ViewIds.subscriptionStatusMessage).hide()
            }
        }

        /**
         * The cancel link serves both the trial and the paid subscription, and both open the
         * subscription settings.
         */
        private fun onCancelClick(view: View) {
            SubscriptionManager.openSubscriptionSettings(activity)
        }

        /**
         * The same prompt opens whether the button reads as a test or as subscribing.
         */
        private fun onStartTrialClick(view: View) {
            SubscriptionManager.showSubscriptionPrompt(activity, false)
        }
    }
}
