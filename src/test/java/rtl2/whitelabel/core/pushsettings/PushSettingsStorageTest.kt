/*
 * Checks the defaults and writes of PushSettingsStorage: a section topic loads as enabled until it
 * is set to false, and a person topic that was never set loads as disabled.
 */
package rtl2.whitelabel.core.pushsettings

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rtl2.whitelabel.core.pushsettings.storage.PushSettingsStorage

@RunWith(RobolectricTestRunner::class)
class PushSettingsStorageTest {

    @Test
    fun sectionTopicsDefaultToEnabled() {
        assertTrue(PushSettingsStorage.loadSectionPushTopic(7, "news").isEnabled)
        // The setting is read back through the same section id and name.
        PushSettingsStorage.setSectionPushTopic(7, "news", false)
        assertFalse(PushSettingsStorage.loadSectionPushTopic(7, "news").isEnabled)
        assertFalse(PushSettingsStorage.loadPushTopicForPerson("anna", "person_").isEnabled)
    }
}
