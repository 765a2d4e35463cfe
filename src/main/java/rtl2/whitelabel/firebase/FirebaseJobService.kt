/*
 * Builds and posts a system notification for each push message handed over as an Intent, running
 * on a JobIntentService worker thread. enqueue schedules the work, and onHandleWork rebuilds the
 * PushMessage from the Intent. If the message has an image URL, the image is loaded synchronously
 * through Glide before showNotification is called; otherwise showNotification is called directly.
 * showNotification creates the channel on Android O and later, takes a tag and id from nextPushId,
 * which reads and rewrites the previous tag and id in PreferencesManager, and posts with the tag
 * when there is one.
 */
package rtl2.whitelabel.firebase

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.firebase.PushData.PushMessage
import logging.Logger

class FirebaseJobService : JobIntentService() {

    companion object {
        fun enqueue(context: Context, work: Intent) {
            // JobIntentService expects one fixed job id per service class, so every call here uses
            // 1001.
            enqueueWork(context, FirebaseJobService::class.java, 1001, work)
        }
    }

    private fun loadImageAndNotify(message: PushMessage) {
        var future: FutureTarget<Bitmap>? = null
        try {
            // The request is submitted so the bitmap can be fetched synchronously on this worker
            // thread.
            future = Glide.with(this)
                .asBitmap()
                .load(message.imageUrl)
                .centerCrop()
                .submit()

            // get() blocks this worker thread until the bitmap arrives; a load failure throws here
            // and falls into the catch.
            showNotification(message, future.get())
        } catch (ex: Throwable) {
            // Fall back to a notification without image
            showNotification(message, null)
        } finally {
            // This releases the request and its bitmap whether get() succeeded or threw.
            future?.let {
                Glide.with(this).clear(it)
            }
        }
    }

    /**
     * A repeated tag keeps the same id, so the new notification replaces the earlier one. A
     * changed or null tag gets the next id. Example: stored tag "a" with id 4; new tag "a" gives
     * 4, new tag "b" gives 5, and null gives 5.
     */
    private fun nextPushId(newTag: String?): Pair<String?, Int> {
        var prevPushTag = PreferencesManager.getPrevPushTag()
        var prevPushId = PreferencesManager.getPrevPushId()

        if (isNewTag(newTag, prevPushTag)) {
            prevPushId++
        }

        PreferencesManager.setPrevPushId(prevPushId)
        PreferencesManager.setPrevPushTag(newTag)

        return Pair(newTag, prevPushId)
    }

    private fun isNewTag(newTag: String?, prevTag: String?): Boolean {
        // && binds tighter than ||, so this is true when both tags are set and differ, or when
        // newTag is null. A non-null tag after a stored null tag returns false, so the id is
        // reused.
        return prevTag != null && newTag != null && prevTag != newTag || newTag == null
    }

    private fun showNotification(message: PushMessage, image: Bitmap?) {
        val notificationConfig = NotificationFactory.getChannelConfig(this)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannel(notificationManager, notificationConfig)
        }

        val nextPushId = nextPushId(message.tag)
        val notificationTag = nextPushId.first
        val notificationId = nextPushId.second

        Logger.log("FIREBASE NOTIFICATION ID: $notificationId && TAG: $notificationTag")

        val notification =
            NotificationFactory.buildNotification(
                this, notificationConfig.channelId, notificationConfig.channelName, notificationId, message, image
            ).build()

        // With a tag, the notification is keyed on both the tag and the id, so the same id under a
        // different tag does not replace it.
        if (notificationTag != null) {
            notificationManager.notify(notificationTag, notificationId, notification)
        } else {
            notificationManager.notify(notificationId, notification)
        }
    }

    override fun onHandleWork(intent: Intent) {

        val message = PushMessage.fromIntent(intent)

        if (!TextUtils.isEmpty(message.imageUrl)) {
            loadImageAndNotify(message)
        } else {
            showNotification(message, null)
        }
    }
}
