package rtl2.whitelabel.core.pushsettings

import android.content.Context
import android.os.Looper
import com.google.firebase.messaging.queuedTopicOperations
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.pushsettings.controller.FirebaseTopicSubscription
import rtl2.whitelabel.core.pushsettings.storage.PushSettingsStorage

@RunWith(RobolectricTestRunner::class)
class FirebaseTopicSubscriptionTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun queued(operation: String) = (1..100).any {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
        queuedTopicOperations(context).contains(operation)
    }

    @Test
    fun togglingATopicSubscribesAndPersists() {
        FirebaseTopicSubscription.subscribeToTopic("person_anna")
        PushSettingsStorage.setPushTopicForPerson("anna", "person_", true)
        assertTrue(queued("S!person_anna"))
        assertTrue(PushSettingsStorage.loadPushTopicForPerson("anna", "person_").isEnabled)

        FirebaseTopicSubscription.unsubscribeFromTopic("person_anna")
        PushSettingsStorage.setPushTopicForPerson("anna", "person_", false)
        assertTrue(queued("U!person_anna"))
        assertFalse(PushSettingsStorage.loadPushTopicForPerson("anna", "person_").isEnabled)
    }

    @Test
    fun sectionTopicsDefaultToEnabled() {
        assertTrue(PushSettingsStorage.loadSectionPushTopic(7, "news").isEnabled)
        PushSettingsStorage.setSectionPushTopic(7, "news", false)
        assertFalse(PushSettingsStorage.loadSectionPushTopic(7, "news").isEnabled)
        assertFalse(PushSettingsStorage.loadPushTopicForPerson("anna", "person_").isEnabled)
    }
}
