/*
 * Schedules, restores and cancels one wake-up broadcast to SubscriptionNotificationReceiver that
 * carries a trial reminder title and text. The trigger time is kept in PreferencesManager so
 * rescheduleAlarm can arm it again, and a stored 0 means no alarm is pending.
 */
package subscription

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.subscriptions.SubscriptionNotificationReceiver

object SubscriptionAlarmManager {

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createPendingIntent(context: Context): PendingIntent {
        // All three entry points rebuild the same receiver intent with request code 55. This lets
        // cancel match the alarm set earlier, and FLAG_UPDATE_CURRENT refreshes its extras.
        // FLAG_IMMUTABLE is passed only from API 23 up, where it exists.
        val intent = Intent(context, SubscriptionNotificationReceiver::class.java)
        intent.putExtra("title", context.getString(R.string.subscription_notification_title))
        intent.putExtra("text", context.getString(R.string.subscription_notification_message))
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(context, 55, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(context, 55, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    fun cancelAlarm(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(createPendingIntent(context))
        PreferencesManager.setSubscriptionTrialEndNotificationTime(0L)
    }

    fun rescheduleAlarm(context: Context) {
        val triggerTime = PreferencesManager.getSubscriptionTrialEndNotificationTime()
        if (triggerTime == 0L) return
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.set(AlarmManager.RTC_WAKEUP, triggerTime, createPendingIntent(context))
    }

    fun scheduleAlarm(context: Context, sandbox: Boolean) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Sandbox purchases fire after 3 min (3 * 60 * 1000 = 180,000 ms) and others after 5 days
        // (432,000,000 ms). Both are measured on the wall clock because RTC_WAKEUP is used.
        val delay = if (sandbox) 3 * 60 * 1000L else 5 * 24 * 60 * 60 * 1000L
        val triggerTime = System.currentTimeMillis() + delay
        am.set(AlarmManager.RTC_WAKEUP, triggerTime, createPendingIntent(context))
        PreferencesManager.setSubscriptionTrialEndNotificationTime(triggerTime)
    }
}
