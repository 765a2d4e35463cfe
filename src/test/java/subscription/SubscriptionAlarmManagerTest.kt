/*
 * Checks the trial-end reminder. scheduleAlarm with true stores a trigger time in
 * PreferencesManager and sets an alarm for it about three minutes out. Sending the alarm's
 * PendingIntent and idling the main looper makes the receiver post the notification. cancelAlarm
 * then removes the alarm and resets the stored time to 0.
 */
package subscription

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.utils.PreferencesManager

@RunWith(RobolectricTestRunner::class)

class SubscriptionAlarmManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun trialReminderIsScheduledAndPostedWhenItFires() {
        val before = System.currentTimeMillis()
        SubscriptionAlarmManager.scheduleAlarm(app, true)

        val alarm = alarms.nextScheduledAlarm!!
        val triggerTime = PreferencesManager.getSubscriptionTrialEndNotificationTime()
        assertEquals(triggerTime, alarm.triggerAtTime)
        // before is taken ahead of scheduling, so the gap must be 180000 ms, within 1000 ms either
        // way.
        assertEquals(3 * 60 * 1000.0, (triggerTime - before).toDouble(), 1000.0)

        // The alarm's broadcast reaches the receiver declared in the manifest.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails when there is no notification, and also when there are several.
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Dein Probeabo endet bald", shadowOf(posted).contentTitle)

        SubscriptionAlarmManager.cancelAlarm(app)
        assertNull(alarms.nextScheduledAlarm)
        assertEquals(0L, PreferencesManager.getSubscriptionTrialEndNotificationTime())
    }
}
