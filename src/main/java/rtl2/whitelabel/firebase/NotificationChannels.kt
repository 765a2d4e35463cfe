/*
 * Registers the app's single push notification channel on Android O and later, taking its id and
 * name from NotificationFactory.
 */
package rtl2.whitelabel.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

object NotificationChannels {

    class ChannelConfig(val channelId: String, val channelName: String)

    // Called at app start, so the channel shows in the system settings before the first push.
    fun init(context: Context) {
        /**
         * Channels exist only from API 26; earlier versions skip this, and their notifications
         * ignore the channel id.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(
                context.getSystemService(NotificationManager::class.java),
                NotificationFactory.getChannelConfig(context)
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(notificationManager: NotificationManager, config: ChannelConfig) {
        // Creating a channel that already exists keeps the user's settings for it and can only
        // update its name, so calling init on every start is fine.
        notificationManager.createNotificationChannel(
            NotificationChannel(config.channelId, config.channelName, NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
}
