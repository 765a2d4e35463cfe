/*
 * Checks that values set on PreferencesManager, and a user stored through UserRepository, land in
 * the app's default SharedPreferences file under fixed keys. It also checks that logging out
 * removes the user both from memory and from that file. The test reads the file directly rather
 * than through the managers, so it sees exactly what a later launch would find.
 */
package rtl2.whitelabel.core.utils

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.user.data.UserModel

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PreferencesManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Initialises CoreController with the Robolectric application before every test, ahead of any
     * PreferencesManager or UserRepository call.
     */
    @Before
    fun setUp() = CoreController.init(context, null) {}

    @Test
    fun preferencesPersistAndLogoutClearsTheUser() {
        PreferencesManager.lastLegalDocumentsCheck = 1234L
        PreferencesManager.isInstallTracked = true
        UserRepository.storeUserModel("""{"user":{"id":"u1","email":"a@b.example"},"token":"t"}""")

        // What a restarted app reads: the stored file, through a fresh SharedPreferences handle.
        val stored = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        assertEquals(1234L, stored.getLong("last_legal_documents_check", 0))
        assertTrue(stored.getBoolean("install_tracked", false))
        // The stored user_model string is JSON; the shared Gson instance turns it back into a
        // UserModel, whose user id must be u1.
        assertEquals("u1", CoreController.gsonInstance.fromJson(stored.getString("user_model", null), UserModel::class.java).user?.id)
        assertTrue(UserRepository.isUserLoggedIn())

        UserRepository.logoutUser()

        assertFalse(UserRepository.isUserLoggedIn())
        // Logout also empties the user subject that observers read, not only the stored string.
        assertNull(UserRepository.getUserDataBS().value?.user)
        assertNull(stored.getString("user_model", null))
    }
}
