/*
 * Builds push notifications: the config of the single push channel, and a NotificationCompat
 * builder that shows a PushMessage and opens SplashActivity with the message's target. The caller
 * posts the returned builder itself.
 */
package rtl2.whitelabel.firebase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import de.rtl2apps.koeln50667.R
import rtl2.whitelabel.firebase.PushData.PushMessage
import rtl2.whitelabel.splash.SplashActivity

object NotificationFactory {

    /**
     * This id must stay stable; a new id creates a separate channel with default settings.
     */
    private const val CHANNEL_ID = "push"

    fun getChannelConfig(context: Context) =
        NotificationChannels.ChannelConfig(CHANNEL_ID, context.getString(R.string.push_channel_name))

    fun buildNotification(
        context: Context,
        channelId: String,
        channelName: String,
        notificationId: Int,
        message: PushMessage,
        image: Bitmap?
    ): NotificationCompat.Builder {
        // Tapping starts the app through the splash, which resolves the message's target like a deep link.
        val intent = Intent(context, SplashActivity::class.java)
            .putExtra("branch", message.target)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // notificationId is also the PendingIntent's request code, so each notification gets its
        // own intent, and FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(message.title)
            .setContentText(message.content)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        // With an image, it is both the large icon and the expanded big picture; without one, the
        // plain text layout stays.
        image?.let { builder.setLargeIcon(it).setStyle(NotificationCompat.BigPictureStyle().bigPicture(it)) }
        return builder
    }
}
