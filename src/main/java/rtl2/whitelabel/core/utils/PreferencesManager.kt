/*
 * Every property reads or writes its key on each access, with no cache, so the value read is
 * always what the file holds. Setters use apply, which returns at once and writes in the
 * background. A missing key makes a getter return its default, so a fresh install reads as
 * untracked, tutorial not done and no stored user. Access needs CoreController.context to be set,
 * since every access goes through applicationContext.
 */
package rtl2.whitelabel.core.utils

import android.content.Context
import android.content.SharedPreferences
import rtl2.whitelabel.core.feed.data.EPGABTest

/**
 * The app's settings and small state, kept in the default SharedPreferences so that they outlive
 * the process.
 */
object PreferencesManager {

    /**
     * Opened on every call; packageName plus _preferences is the name Android's PreferenceManager
     * uses for default preferences, so preference screens share this file.
     */
    val defaultPreferences: SharedPreferences
        get() = applicationContext.getSharedPreferences(
            applicationContext.packageName + "_preferences", Context.MODE_PRIVATE
        )

    var lastLegalDocumentsCheck: Long
        get() = defaultPreferences.getLong("last_legal_documents_check", 0L)
        set(value) = defaultPreferences.edit().putLong("last_legal_documents_check", value).apply()

    /**
     * Tracking stays off until something sets it true.
     */
    var isTrackingEnabled: Boolean
        get() = defaultPreferences.getBoolean("tracking_enabled", false)
        set(value) = defaultPreferences.edit().putBoolean("tracking_enabled", value).apply()

    var consentShown: Boolean
        get() = defaultPreferences.getBoolean("consent_shown", false)
        set(value) = defaultPreferences.edit().putBoolean("consent_shown", value).apply()

    /**
     * Unlike the other flags, this one defaults to true when it was never written.
     */
    var branchTrackingEnabled: Boolean
        get() = defaultPreferences.getBoolean("branch_tracking_enabled", true)
        set(value) = defaultPreferences.edit().putBoolean("branch_tracking_enabled", value).apply()

    var isInstallTracked: Boolean
        get() = defaultPreferences.getBoolean("install_tracked", false)
        set(value) = defaultPreferences.edit().putBoolean("install_tracked", value).apply()

    var subscriptionExperimentVersion: Int
        get() = defaultPreferences.getInt("subscription_experiment_version", 0)
        set(value) = defaultPreferences.edit().putInt("subscription_experiment_version", value).apply()

    /**
     * A missing key means NONE; a stored name that is no EPGABTest constant makes valueOf throw
     * IllegalArgumentException.
     */
    val EPGAB: EPGABTest
        get() = EPGABTest.valueOf(defaultPreferences.getString("epg_ab", null) ?: EPGABTest.NONE.name)

    /**
     * With nothing stored, the id is null and the user counts as opted out; the setter writes both
     * keys in one edit, so they are applied together.
     */
    var adInfo: AdInfo
        get() = AdInfo(
            defaultPreferences.getString("ad_id", null),
            defaultPreferences.getBoolean("ad_opted_out", true)
        )
        set(value) = defaultPreferences.edit().putString("ad_id", value.adId)
            .putBoolean("ad_opted_out", value.hasOptedOutOfAds).apply()

    /** The stored user, as JSON; UserRepository reads and writes it. */
    var userJson: String?
        get() = defaultPreferences.getString("user_model", null)
        set(value) = defaultPreferences.edit().putString("user_model", value).apply()

    fun setTutorialCompleted(completed: Boolean) =
        defaultPreferences.edit().putBoolean("tutorial_completed", completed).apply()

    /**
     * Each session id has its own key; a session with nothing stored yields an empty set.
     */
    fun getVotingVideosWatched(sessionId: Long): Set<String> =
        defaultPreferences.getStringSet("voting_videos_watched_$sessionId", null) ?: emptySet()

    fun getPrevPushTag(): String? = defaultPreferences.getString("prev_push_tag", null)

    fun setPrevPushTag(tag: String?) = defaultPreferences.edit().putString("prev_push_tag", tag).apply()

    /**
     * 0 when no push id has been stored yet.
     */
    fun getPrevPushId(): Int = defaultPreferences.getInt("prev_push_id", 0)

    fun setPrevPushId(id: Int) = defaultPreferences.edit().putInt("prev_push_id", id).apply()

    fun isPushConfigSaved(): Boolean = defaultPreferences.getBoolean("notifications_set", false)

    fun setPushConfigSaved(saved: Boolean) =
        defaultPreferences.edit().putBoolean("notifications_set", saved).apply()

    /**
     * 0 when no time has been stored yet.
     */
    fun getSubscriptionTrialEndNotificationTime(): Long =
        defaultPreferences.getLong("subscription_trial_end_notification_time", 0L)

    fun setSubscriptionTrialEndNotificationTime(time: Long) =
        defaultPreferences.edit().putLong("subscription_trial_end_notification_time", time).apply()
}
