/*
 * Base for the tracking events in this package. It collects three maps that the TrackingEvent
 * getters expose: custom dimensions keyed by name with their index, free custom texts, and custom
 * metrics by index. Subclasses call the add* helpers from their own init blocks, which run after
 * this class's init, and they override getKey and optionally getSupportedClasses and getSubEvents.
 * Event name and type are both read from the key, so each subclass only has to pick its key.
 */
package app.analytics.events

import android.util.Pair
import app.analytics.TrackingAction
import app.analytics2.AmplitudeTracker
import app.analytics2.BranchTracker
import app.analytics2.FirebaseTracker
import app.analytics2.GoogleAnalyticsTracker
import app.analytics2.ProxyTracker
import navigation.NavigationEvent
import rtl2.whitelabel.core.Cache
import rtl2.whitelabel.core.user.UserRepository

abstract class BaseTrackingEvent : TrackingEvent {

    /**
     * Each name maps to its custom dimension index and value, so adding the same name twice keeps
     * only the last value.
     */
    private val customDimensions = HashMap<String, Pair<Int, String>>()
    private val customTexts = HashMap<String, String>()
    private val customMetrics = HashMap<Int, Float>()

    /**
     * Runs for every event before any subclass init, so logged_in (30), team_id (31) and
     * user_status (42) are always present.
     */
    init {
        addLoggedInState()
        addTeamIdParam()
        addUserStatusParam()
    }

    private fun addLoggedInState() {
        val loggedIn = if (UserRepository.isUserLoggedIn()) 1 else 0
        this.addParam("logged_in", 30, loggedIn.toString())
    }

    private fun addTeamIdParam() {
        this.addParam(
            "team_id",
            31,
            if (Cache.getSelectedTeamId() != -1) Cache.getSelectedTeamId().toString() else "0"
        )
    }

    private fun addUserStatusParam() {
        this.addParam("user_status", 42, UserStatus.getStatus())
    }

    /**
     * Returns null here, and subclasses override it to pick the default tracker list alone or the
     * extra and default lists together.
     */
    override fun getSupportedClasses(): List<Class<*>>? = null

    protected fun getExtraClasses(): List<Class<*>> {
        return mutableListOf(
            GoogleAnalyticsTracker::class.java,
            FirebaseTracker::class.java,
            BranchTracker::class.java,
            ProxyTracker::class.java
        )
    }

    protected fun getDefaultClasses(): List<Class<*>> {
        return mutableListOf(AmplitudeTracker::class.java)
    }

    override fun getEventName(): String = getKey().key

    override fun getParams(): Map<String, Pair<Int, String>> = customDimensions

    override fun getCustomTexts(): Map<String, String> = customTexts

    override fun getEventType(): String? = getKey().amplitudeKey

    override fun getCustomMetrics(): Map<Int, Float> = customMetrics

    override fun getSubEvents(): List<TrackingAction> = emptyList()

    fun addScreenNameParam(
        screenName: String? = null,
        navigationEvent: NavigationEvent? = null
    ): TrackingEvent {
        // An explicit screen name wins over the navigation event's name, and when both are absent
        // the dimension is still set, to an empty string.
        this.addParam("screen_name", 3, screenName ?: navigationEvent?.screenName ?: "")
        return this
    }

    fun addItemId(itemId: String): TrackingEvent {
        this.addParam("Item_id", 1, itemId)
        return this
    }

    fun addAccountName(accountName: String): TrackingEvent {
        this.addParam("account_name", 2, accountName)
        return this
    }

    fun addUrl(url: String): TrackingEvent {
        this.addParam("url", 8, url)
        return this
    }

    fun addDate(date: String): TrackingEvent {
        this.addParam("date", 6, date)
        return this
    }

    fun addTime(time: String): TrackingEvent {
        this.addParam("time", 7, time)
        return this
    }

    fun addContentType(contentType: String): TrackingEvent {
        this.addParam("content type", 4, contentType)
        return this
    }

    fun addTitle(title: String): TrackingEvent {
        this.addParam("title", 5, title)
        return this
    }

    /**
     * Every add* dimension helper and the base init go through this method. An override therefore
     * sees all dimensions, and it runs while the base constructor is still running.
     */
    open fun addParam(name: String, customDimensionIndex: Int, value: String): TrackingEvent {
        customDimensions[name] = Pair(customDimensionIndex, value)
        return this
    }

    fun addCustomText(name: String, value: String): TrackingEvent {
        customTexts[name] = value
        return this
    }

    open fun addCustomMetric(customMetricIndex: Int, value: Float): TrackingEvent {
        customMetrics[customMetricIndex] = value
        return this
    }

}
