/*
 * Wraps a Firebase RemoteMessage as a NotificationPayload and passes its data map to the base
 * class. Each overridden field prefers the message's notification block and falls back to the data
 * value when that block or field is null.
 */
package rtl.whitelabel.notifications

import com.google.firebase.messaging.RemoteMessage
import push.NotificationPayload

/**
 * [NotificationPayload] backed by a [RemoteMessage].
 *
 * Values from the message's notification take precedence over those from its data.
 */
class GmsNotificationPayload(
    private val remoteMessage: RemoteMessage,
) : NotificationPayload(remoteMessage.data) {

    private var notification: RemoteMessage.Notification? = remoteMessage.notification

    override val title: String?
        get() = notification?.title ?: super.title

    override val body: String?
        get() = notification?.body ?: super.body

    override val color: String?
        get() = notification?.color ?: super.color

    override val tag: String?
        get() = notification?.tag ?: super.tag

    /**
     * The topic comes from the sender field via getMessageTopic instead of the notification block.
     */
    override val topic: String?
        get() = remoteMessage.from?.getMessageTopic() ?: super.topic

    companion object {
        const val CHANNEL_NAME_PREFIX = "channel_"

        const val ALL = "all"
        const val EPISODE_START = "episode_start"
    }
}
