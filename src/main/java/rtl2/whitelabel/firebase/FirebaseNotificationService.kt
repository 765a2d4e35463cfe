/*
 * Receives FCM messages and parses each into a PushMessage. Messages with content are passed to
 * FirebaseJobService as an Intent, so the notification is built in background work; messages whose
 * content is null are dropped. Refreshed tokens are only logged.
 */
package rtl2.whitelabel.firebase

import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import rtl2.whitelabel.AppController
import rtl2.whitelabel.firebase.PushData.PushMessage
import logging.Logger

class FirebaseNotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val parser = PushMessageParser()
        val message = parser.parse(remoteMessage)
        if (message.content != null) {
            FirebaseJobService.enqueue(AppController.getAppContext(), PushMessage.toIntent(message))
        }
    }

    override fun onNewToken(refreshedToken: String) {
        if (!TextUtils.isEmpty(refreshedToken)) {
            Logger.log("FIREBASE token: Refreshed token received")
        }
    }
}
