package rtl2.whitelabel.core.utils

import android.content.Context
import android.content.SharedPreferences
import rtl2.whitelabel.core.feed.data.EPGABTest

/**
 * The app's settings and small state, kept in the default SharedPreferences so that they outlive
 * the process.
 */
object PreferencesManager {

    val defaultPrefsManager: SharedPreferences
        get() = applicationContext.getSharedPreferences(
            applicationContext.packageName + "_preferences", Context.MODE_PRIVATE
        )

    var lastLegalDocumentsCheck: Long
        get() = defaultPrefsManager.getLong("last_legal_documents_check", 0L)
        set(value) = defaultPrefsManager.edit().putLong("last_legal_documents_check", value).apply()

    var isTrackingEnabled: Boolean
        get() = defaultPrefsManager.getBoolean("tracking_enabled", false)
        set(value) = defaultPrefsManager.edit().putBoolean("tracking_enabled", value).apply()

    var consentShown: Boolean
        get() = defaultPrefsManager.getBoolean("consent_shown", false)
        set(value) = defaultPrefsManager.edit().putBoolean("consent_shown", value).apply()

    var branchTrackingEnabled: Boolean
        get() = defaultPrefsManager.getBoolean("branch_tracking_enabled", true)
        set(value) = defaultPrefsManager.edit().putBoolean("branch_tracking_enabled", value).apply()

    var isInstallTracked: Boolean
        get() = defaultPrefsManager.getBoolean("install_tracked", false)
        set(value) = defaultPrefsManager.edit().putBoolean("install_tracked", value).apply()

    var subscriptionExperimentVersion: Int
        get() = defaultPrefsManager.getInt("subscription_experiment_version", 0)
        set(value) = defaultPrefsManager.edit().putInt("subscription_experiment_version", value).apply()

    val EPGAB: EPGABTest
        get() = EPGABTest.valueOf(defaultPrefsManager.getString("epg_ab", null) ?: EPGABTest.NONE.name)

    var adInfo: AdInfo
        get() = AdInfo(
            defaultPrefsManager.getString("ad_id", null),
            defaultPrefsManager.getBoolean("ad_opted_out", true)
        )
        set(value) = defaultPrefsManager.edit().putString("ad_id", value.adId)
            .putBoolean("ad_opted_out", value.hasOptedOutOfAds).apply()

    /** The stored user, as JSON; UserRepository reads and writes it. */
    var userJson: String?
        get() = defaultPrefsManager.getString("user_model", null)
        set(value) = defaultPrefsManager.edit().putString("user_model", value).apply()

    fun setTutorialCompleted(completed: Boolean) =
        defaultPrefsManager.edit().putBoolean("tutorial_completed", completed).apply()

    fun getVotingVideosWatched(sessionId: Long): Set<String> =
        defaultPrefsManager.getStringSet("voting_videos_watched_$sessionId", null) ?: emptySet()

    fun getPrevPushTag(): String? = defaultPrefsManager.getString("prev_push_tag", null)

    fun setPrevPushTag(tag: String?) = defaultPrefsManager.edit().putString("prev_push_tag", tag).apply()

    fun getPrevPushId(): Int = defaultPrefsManager.getInt("prev_push_id", 0)

    fun setPrevPushId(id: Int) = defaultPrefsManager.edit().putInt("prev_push_id", id).apply()

    fun isPushConfigSaved(): Boolean = defaultPrefsManager.getBoolean("notifications_set", false)

    fun setNotificationsSet(set: Boolean) =
        defaultPrefsManager.edit().putBoolean("notifications_set", set).apply()

    fun getSubscriptionTrialEndNotificationTime(): Long =
        defaultPrefsManager.getLong("subscription_trial_end_notification_time", 0L)

    fun setSubscriptionTrialEndNotificationTime(time: Long) =
        defaultPrefsManager.edit().putLong("subscription_trial_end_notification_time", time).apply()
}
