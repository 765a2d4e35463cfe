/*
 * Builds and posts the trial-end reminder when its broadcast arrives. The intent's "title" and
 * "text" extras become the notification's content. From Android O on, the notification channel
 * must exist before posting, so it is created first. A launcher intent, when the package has one,
 * makes a tap open the app.
 */
package rtl2.whitelabel.subscriptions

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import de.rtl2apps.koeln50667.R

/**
 * Posts the trial-end reminder when the alarm set by SubscriptionAlarmManager fires; its intent
 * carries the title and text. Tapping the reminder opens the app.
 */
class SubscriptionNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating a channel that already exists changes at most
        // its name, so doing it on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.subscription_notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText(intent.getStringExtra("text"))
            .setAutoCancel(true)
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions. The
            // notification id doubles as the request code.
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, it, PendingIntent.FLAG_IMMUTABLE))
        }
        // A fixed id means a new reminder replaces the one already shown instead of stacking.
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        const val CHANNEL_ID = "subscription"
        const val NOTIFICATION_ID = 55
    }
}
