/*
 * Keeps the app's view of the user's subscription in sync with the Purchases (RevenueCat) SDK and
 * exposes it as LiveData. init stores the application context and configures the SDK. Each
 * customer-info result, whether from a fetch, a restore or a completed purchase, goes through
 * buildSubscriptionInfo, which maps the "vip-fan" entitlement to a SubscriptionInfo and hands it
 * to publishInfo. publishInfo posts the value, cancels the trial reminder alarm unless the trial
 * is still renewing, and updates analytics user properties. The UI side reads the published status
 * to choose a screen or dialog, load promo images, open store settings or start a purchase.
 */
package subscription

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.events.SubscriptionSignupEvent
import app.analytics.events.UserStatus
import app.analytics2.AmplitudeTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.revenuecat.purchases.models.StoreTransaction
import extensions.dp
import rtl2.whitelabel.AppController
import rtl2.whitelabel.core.utils.loge
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import subscription.SubscriptionStatus.*
import tracking.Tracker

object SubscriptionManager {

    val bannerUrl: String
        get() = "https://config.app.example/app/live/subscriptions/android/banner-1020x210.png"

    /**
     * Starts with a default SubscriptionInfo (status Unknown), so readers see not-subscribed until
     * the first result arrives. Values arrive via postValue, so .value changes only once the main
     * thread runs the post. Code that needs the new state right after a purchase uses the returned
     * info instead.
     */
    private val mutableInfo: MutableLiveData<SubscriptionInfo> = MutableLiveData<SubscriptionInfo>(SubscriptionInfo())

    private val infoLiveData: LiveData<SubscriptionInfo> = mutableInfo

    val subscriptionInfo: LiveData<SubscriptionInfo>
        get() = infoLiveData

    /**
     * Set only in init. publishInfo and loadBannerImage read it, so an SDK callback or banner load
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Context

    suspend fun canAccessContent(): Boolean {
        if (!SubscriptionExperiment.awaitSubscriptionEnabled() || isSubscribed()) return false
        return true
    }

    /**
     * Suspends until SubscriptionExperiment reports whether subscriptions are enabled; the user's
     * current status plays no part.
     */
    suspend fun checkEligibility(): Boolean {
        return SubscriptionExperiment.awaitSubscriptionEnabled()
    }

    /**
     * Errors are ignored, leaving the last published info (initially Unknown) in place. A
     * successful result is mapped and published, and its return value is dropped.
     */
    fun fetchCustomerInfo() {
        Purchases.sharedInstance.getCustomerInfo(
            object : ReceiveCustomerInfoCallback {
                override fun onError(error: PurchasesError) {
                    // Do nothing
                }

                override fun onReceived(customerInfo: CustomerInfo) {
                    buildSubscriptionInfo(customerInfo)
                }
            }
        )
    }

    fun isExpiredAfterTrial(): Boolean = subscriptionInfo.value?.subscriptionStatus == IsNotActiveAfterTrial

    /**
     * Also false while value is null; the cancelled trial and cancelled paid states still count as
     * subscribed.
     */
    fun isSubscribed(): Boolean {
        val info = subscriptionInfo.value
        return info?.subscriptionStatus?.isSubscribed() == true
    }

    /**
     * Asks the SDK to restore purchases and publishes the result the same way fetchCustomerInfo
     * does; failures are dropped silently.
     */
    fun restorePurchases2() {
        Purchases.sharedInstance.restorePurchases(
            object : ReceiveCustomerInfoCallback {
                override fun onError(error: PurchasesError) {
                    // Do nothing
                }

                override fun onReceived(customerInfo: CustomerInfo) {
                    buildSubscriptionInfo(customerInfo)
                }
            }
        )
    }

    /**
     * Order matters here. The context must be stored before any callback can reach publishInfo,
     * and Purchases.configure must run before fetchCustomerInfo touches Purchases.sharedInstance.
     */
    fun init(context: Application) {
        application = context
        SubscriptionExperiment.initialize(context)
        Purchases.debugLogsEnabled = isDebugLogsEnabled()
        Purchases.configure(
            PurchasesConfiguration.Builder(context, "YOUR_REVENUECAT_API_KEY").build()
        )
        fetchCustomerInfo()
    }

    /**
     * Shows the full subscription screen only when the user is not expired after a trial and a
     * non-empty cover URL is configured. Otherwise it falls back to the plain dialog, so an
     * IsNotActiveAfterTrial user always gets the dialog.
     */
    fun showSubscriptionPrompt(activity: FragmentActivity, recreateFragment: Boolean) {
        if (!isExpiredAfterTrial() && SubscriptionExperiment.coverUrl != "") {
            showSubscriptionScreen(activity, recreateFragment)
        } else {
            SubscriptionDialogManager.showSubscriptionDialog(activity, recreateFragment)
        }
    }

    fun showSubscriptionScreen(activity: FragmentActivity, recreateFragment: Boolean) {
        // Expired-after-trial users never see this screen, even when it is called directly rather
        // than through showSubscriptionPrompt.
        if (isExpiredAfterTrial()) {
            return
        }
        SubscriptionDialogManager.showSubscriptionDialogReloaded(activity, recreateFragment)
    }

    fun openSubscriptionSettings(activity: Activity) {
        try {
            // Returns without opening anything when there is no product identifier.
            // buildSubscriptionInfo sets one only for active or trial entitlements, so inactive
            // and Unknown users never reach this page.
            val productId = subscriptionInfo.value?.productIdentifier ?: return
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?sku=$productId&package=com.example.app")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // Thrown when no installed app handles the view intent; the exception text is shown in
            // a toast.
            loge("unsubscribe error", e)
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show()
        }
    }

    fun loadBannerImage(handler: (Drawable) -> Unit) {
        // Preloads into Glide's cache with corners rounded by 10 dp converted to pixels. The
        // handler runs only on success, so a failed load never calls it. Returning false from both
        // listener methods lets Glide continue its normal handling.
        Glide
            .with(application)
            .load("https://config.app.example/app/live/subscriptions/regular-680x720.png")
            .transform(RoundedCorners(10.dp.toInt()))
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: com.bumptech.glide.request.target.Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resource != null) handler(resource)
                        return false
                    }
                }
            ).preload()
    }

    fun loadPromoImage(handler: (Drawable) -> Unit) {
        // Subscribed users get no promo image, because the handler is never called for them.
        if (!isSubscribed()) {
            SubscriptionExperiment.loadCover(handler)
        }
    }

    private fun isDebugLogsEnabled(): Boolean {
        return false
    }

    /**
     * Branch order decides the status: missing entitlement, then inactive, then active trial, then
     * active paid. Inactive users turn Tracker on and active ones turn it off. Only the two active
     * branches set productIdentifier, and the returned value is the same object that was
     * published.
     */
    private fun buildSubscriptionInfo(customerInfo: CustomerInfo): SubscriptionInfo {
        val entitlement = customerInfo.entitlements["vip-fan"]
        return when {
            // A missing entitlement publishes the defaults (Unknown) and leaves Tracker
            // unchanged.
            entitlement == null -> publishInfo(SubscriptionInfo())
            !entitlement.isActive -> {
                // No active subscription found. Your subscription might be expired
                Tracker.instance.isEnabled = true
                // Builds a fallback expiry for entitlements without an expiration date: the
                // original purchase date plus 7 calendar days in the device time zone. For
                // example, a purchase at day 0, 14:00 gives day 7, 14:00.
                val cal1 = Calendar.getInstance()
                cal1.time = entitlement.originalPurchaseDate
                cal1.add(Calendar.DATE, 7)
                val trialExpirationDate7Days = cal1.time
                publishInfo(
                    SubscriptionInfo(
                        subscriptionStatus = when {
                            // A lapsed trial, or any lapsed plan with a detected unsubscribe,
                            // counts as expired after trial, which blocks showSubscriptionScreen.
                            // A plain lapse with neither is IsNotActive.
                            entitlement.periodType == PeriodType.TRIAL || entitlement.unsubscribeDetectedAt != null -> IsNotActiveAfterTrial
                            else -> IsNotActive
                        },
                        expirationDate = if (entitlement.expirationDate != null) {
                            entitlement.expirationDate
                        } else {
                            trialExpirationDate7Days
                        },
                        subscriptionDate = entitlement.originalPurchaseDate,
                        latestSubscriptionDate = entitlement.latestPurchaseDate,
                        isSandbox = entitlement.isSandbox
                    )
                )
            }
            entitlement.periodType == PeriodType.TRIAL -> {
                // The trial period is active. But we need to check if the user has turned off auto-renewal
                Tracker.instance.isEnabled = false
                val cal1 = Calendar.getInstance()
                cal1.time = entitlement.originalPurchaseDate
                cal1.add(Calendar.DATE, 7)
                val trialExpirationDate7Days = cal1.time
                publishInfo(
                    SubscriptionInfo(
                        subscriptionStatus = when {
                            // willRenew is false when auto-renewal was turned off during the
                            // trial. The user then keeps access as CancelledSubscriptionTrial, and
                            // publishInfo cancels the reminder alarm.
                            entitlement.willRenew -> ActiveSubscriptionTrial
                            else -> CancelledSubscriptionTrial
                        },
                        expirationDate = if (entitlement.expirationDate != null) {
                            entitlement.expirationDate
                        } else {
                            trialExpirationDate7Days
                        },
                        subscriptionDate = entitlement.originalPurchaseDate,
                        latestSubscriptionDate = entitlement.latestPurchaseDate,
                        isSandbox = entitlement.isSandbox,
                        productIdentifier = entitlement.productIdentifier
                    )
                )
            }
            else -> {
                // A subscription is active and we need to check if the user has turned off auto-renewal
                Tracker.instance.isEnabled = false
                publishInfo(
                    SubscriptionInfo(
                        subscriptionStatus = when {
                            // Same renewal check for paid plans, but here expirationDate is passed
                            // through as is and may stay null.
                            entitlement.willRenew -> ActiveSubscription
                            else -> CancelledSubscription
                        },
                        expirationDate = entitlement.expirationDate,
                        subscriptionDate = entitlement.originalPurchaseDate,
                        latestSubscriptionDate = entitlement.latestPurchaseDate,
                        isSandbox = entitlement.isSandbox,
                        productIdentifier = entitlement.productIdentifier
                    )
                )
            }
        }
    }

    /**
     * postValue makes this callable from SDK callback threads. Every status except
     * ActiveSubscriptionTrial cancels the reminder alarm and clears its stored time. So turning
     * off renewal during a trial, a lapse, or even an Unknown result removes a pending reminder.
     */
    private fun publishInfo(info: SubscriptionInfo): SubscriptionInfo {
        mutableInfo.postValue(info)

        // cancel any trial local notification if status changes and user is not on trial
        if (info.subscriptionStatus != ActiveSubscriptionTrial) {
            SubscriptionAlarmManager.cancelAlarm(application)
        }
        // update user properties

        if (info.subscriptionStatus.isSubscribed()) {
            // Counts whole days since the original purchase, truncated: 10 days and 20 hours gives
            // 10. A null subscription date yields 0.
            val s = Date().time - (info.subscriptionDate ?: Date()).time
            val days = TimeUnit.MILLISECONDS.toDays(s)
            AmplitudeTracker.setUserProperty("days since subscription", days.toString())
            if (info.subscriptionStatus.isTrial()) {
                AmplitudeTracker.setUserProperty("user status", "trial")
                UserStatus.setStatus("trial")
            } else {
                AmplitudeTracker.setUserProperty("user status", "vip")
                UserStatus.setStatus("vip")
            }
        } else {
            // Not-subscribed states reset the analytics properties to free with zero values.
            AmplitudeTracker.setUserProperty("days since subscription", 0.toString())
            AmplitudeTracker.setUserProperty("subscription date", 0.toString())
            AmplitudeTracker.setUserProperty("user status", "free")
            UserStatus.setStatus("free")
        }

        return info
    }

    @SuppressLint("SimpleDateFormat")
    private fun format2(date: Date): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(date)
    }

    /**
     * Purchases the first package of the "default_subscription" offering. An SDK error, or a
     * missing offering or package, only produces a toast.
     */
    fun showOfferings(activity: Activity) {
        Purchases.sharedInstance.getOfferings(
            object : ReceiveOfferingsCallback {
                override fun onError(error: PurchasesError) {
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                    loge(error.message)
                }

                override fun onReceived(offerings: Offerings) {
                    val pkg = offerings.getOffering("default_subscription")?.availablePackages?.firstOrNull()
                    if (pkg == null) {
                        Toast.makeText(activity, "No offerings available", Toast.LENGTH_LONG).show()
                        return
                    }
                    Purchases.sharedInstance.purchasePackage(
                        activity,
                        pkg,
                        object : PurchaseCallback {
                            override fun onCompleted(
                                storeTransaction: StoreTransaction,
                                customerInfo: CustomerInfo
                            ) {
                                // Publishing happens first. For an ActiveSubscriptionTrial result
                                // the alarm is not cancelled, and scheduleAlarm then arms the
                                // reminder; any other result has already cancelled it.
                                val info = buildSubscriptionInfo(customerInfo)
                                if (info.subscriptionStatus == ActiveSubscriptionTrial) {
                                    SubscriptionAlarmManager.scheduleAlarm(activity, info.isSandbox)
                                    Tracker.instance.dispatch(SubscriptionSignupEvent("trial"))
                                } else if (info.subscriptionStatus.isSubscribed()) {
                                    Tracker.instance.dispatch(SubscriptionSignupEvent("regular"))
                                }
                                info.subscriptionDate?.let {
                                    AmplitudeTracker.setUserProperty("subscription date", format2(it))
                                }
                                // Calls AppController.startSplash only when the "vip-fan"
                                // entitlement is active, so a purchase that leaves it inactive
                                // stays on the current screen.
                                if (customerInfo.entitlements["vip-fan"]?.isActive == true) {
                                    AppController.startSplash(activity)
                                }
                            }

                            // User cancellation and failures are both only logged, and the
                            // published info and alarm stay unchanged.
                            override fun onError(error: PurchasesError, userCancelled: Boolean) {
                                loge(error.message)
                            }
                        }
                    )
                }
            }
        )
    }
}
