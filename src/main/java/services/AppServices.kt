package services

import android.app.Application
import subscription.SubscriptionManager

/** The services the main screen starts: the subscription (RevenueCat and its experiment). */
class AppServices(private val application: Application) {
    fun initialize() {
        SubscriptionManager.init(application)
    }
}
