/*
 * Turns a Firebase RemoteMessage into a PushMessage, taking each field from the notification
 * payload or, when that field is absent, from the data keys title, body, image, tag and link.
 */
package rtl2.whitelabel.firebase

import com.google.firebase.messaging.RemoteMessage
import rtl2.whitelabel.firebase.PushData.PushMessage

class PushMessageParser {

    // Values from the message's notification take precedence over those from its data.
    fun parse(remoteMessage: RemoteMessage): PushMessage {
        // Null for data-only messages, so then every field comes from data.
        val notification = remoteMessage.notification
        val data = remoteMessage.data
        return PushMessage(
            title = notification?.title ?: data["title"],
            content = notification?.body ?: data["body"],
            imageUrl = notification?.imageUrl?.toString() ?: data["image"],
            tag = notification?.tag ?: data["tag"],
            target = notification?.link?.toString() ?: data["link"]
        )
    }
}
