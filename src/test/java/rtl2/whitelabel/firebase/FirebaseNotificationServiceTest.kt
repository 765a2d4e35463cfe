/*
 * Drives FirebaseNotificationService and FirebaseJobService under Robolectric. A received message
 * with content schedules job 1001, and running that job's work posts a notification on an existing
 * channel; the notification opens SplashActivity with the message link as the branch extra. The
 * tests also check that a message with only a title schedules nothing, that a repeated tag
 * replaces its earlier notification, and that a new token is logged without its value. A message
 * image becomes the large icon and then returns to Glide's memory cache. runJob turns a
 * RemoteMessage into the job's intent through PushMessageParser and PushMessage.toIntent, and runs
 * onHandleWork on another thread.
 */
package rtl2.whitelabel.firebase

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.google.firebase.messaging.RemoteMessage
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CompletableFuture
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import rtl2.whitelabel.firebase.PushData.PushMessage
import rtl2.whitelabel.splash.SplashActivity

@RunWith(RobolectricTestRunner::class)
class FirebaseNotificationServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)
    /**
     * JUnit builds a new test object for each test method, so every test gets its own service
     * instance.
     */
    private val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()

    // JobScheduler keeps no work items under Robolectric, so the job runs the work the service enqueues,
    // on a worker thread as Android does.
    private fun runJob(message: RemoteMessage) {
        val job = Robolectric.buildService(FirebaseJobService::class.java).create().get()
        // onHandleWork is a declared method called through reflection, with setAccessible making
        // it callable from the test.
        val work = FirebaseJobService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        // get() blocks until the work has finished, so the notification is posted before the
        // caller asserts on it.
        CompletableFuture.runAsync { work.invoke(job, PushMessage.toIntent(PushMessageParser().parse(message))) }.get()
    }

    @Test
    fun messageWithContentIsPostedAndOpensItsTarget() {
        val message = message("title" to "Neue Folge", "body" to "Heute um 19 Uhr", "link" to "https://www.example.org/news/7")
        service.onMessageReceived(message)
        // A pending job with id 1001 shows that the service scheduled the work; runJob then
        // carries it out.
        assertNotNull(app.getSystemService(JobScheduler::class.java).getPendingJob(1001))
        runJob(message)

        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("Neue Folge", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Heute um 19 Uhr", notification.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(notificationManager.getNotificationChannel(notification.channelId))

        // Sending the content intent starts its activity, which Robolectric records as the next
        // started activity.
        notification.contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component?.className)
        assertEquals("https://www.example.org/news/7", started.getStringExtra("branch"))
    }

    @Test
    fun messageWithoutContentPostsNothing() {
        service.onMessageReceived(message("title" to "Nur ein Titel"))
        // A message carrying only a title schedules no job and posts no notification.
        assertNull(app.getSystemService(JobScheduler::class.java).getPendingJob(1001))
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }

    @Test
    fun aRepeatedTagReplacesItsNotification() {
        // Tags a, a, b, then two untagged messages: the second a replaces the first, while each
        // untagged message stays, so five messages leave four notifications.
        listOf("a", "a", "b", null, null).forEach { tag ->
            runJob(if (tag == null) message("body" to "Text") else message("body" to "Text", "tag" to tag))
        }
        assertEquals(4, shadowOf(notificationManager).allNotifications.size)
    }

    @Test
    fun newTokenIsNotLogged() {
        // The log must mention that a token arrived but must never contain the token itself.
        service.onNewToken("secret-token-123")
        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(logs.any { it.contains("Refreshed token received") })
        assertFalse(logs.any { it.contains("secret-token-123") })
    }

    @Test
    fun theImageOfAMessageGoesBackToGlideOnceItIsPosted() {
        // A 40×30 RGB PNG in a temporary file; its path is sent as the message image.
        val image = File.createTempFile("push", ".png").apply { deleteOnExit(); ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        // Clearing Glide's memory cache first means the size checked below comes from this image
        // alone.
        val glide = Glide.get(app).apply { clearMemory() }

        runJob(message("title" to "Neue Folge", "body" to "Mit Bild", "image" to image.path))
        assertNotNull(shadowOf(notificationManager).allNotifications.single().extras.get(Notification.EXTRA_LARGE_ICON))
        // A released image goes to Glide's memory cache; one that its request still holds does not.
        val memoryCache = Glide::class.java.getDeclaredField("memoryCache").apply { isAccessible = true }.get(glide) as MemoryCache
        // 40 × 30 pixels at four bytes each is 4800 bytes, the size of the one released bitmap.
        assertEquals(40L * 30 * 4, memoryCache.currentSize)
    }
}
