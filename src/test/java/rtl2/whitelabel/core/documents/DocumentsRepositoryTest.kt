/*
 * Tests the legal-document flow of DocumentsRepository against StandInBackend. setUp stores a
 * user, clears the time of the last check and withdraws both acceptances on the backend. The test
 * then finds the first unaccepted document, accepts it to get the next one, and sees a repeated
 * check skipped. Results come through main-thread callbacks, so each job is awaited while the main
 * looper runs.
 */
package rtl2.whitelabel.core.documents

import android.os.Looper
import backend.StandInBackend
import kotlinx.coroutines.Job
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.documents.data.DocumentModel
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.utils.PreferencesManager

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentsRepositoryTest {

    @Before
    fun setUp() {
        StandInBackend.shared()
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
        // Stores a user with id u1 before any document request is made.
        UserRepository.storeUserModel("""{"user":{"id":"u1"}}""")
        // Zero puts the last check far in the past, so the first check in the test falls outside
        // the four-hour window.
        PreferencesManager.lastLegalDocumentsCheck = 0L
        // The backend keeps acceptances for the whole run (MainActivityTest accepts too): start from none.
        for (id in listOf("agb", "privacy")) {
            (URL(StandInBackend.shared().url + "/documents/acceptance").openConnection() as HttpURLConnection).run {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Authorization", "Bearer ")
                outputStream.write("""{"documentId":"$id","accept":false}""".toByteArray())
                // Reading the response sends the request. getInputStream also throws on an error
                // status, which fails the setup.
                inputStream.close()
            }
        }
    }

    /** The handlers run on the main thread, so it is kept turning until the job is done. */
    private fun Job.await() {
        while (!isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more pass runs the callbacks posted as the job finished.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun uncheckedDocumentIsFoundAndAcceptingItIsStored() {
        var found: DocumentModel? = null
        DocumentsRepository.checkDocuments { found = it }.await()
        assertEquals("agb", found?.documentId)

        var next: DocumentModel? = null
        DocumentsRepository.acceptDocument(found!!) { next = it }.await()
        // Accepting agb returns the next unaccepted document.
        assertEquals("privacy", next?.documentId)

        // Within four hours of the last check nothing is fetched again.
        found = null
        DocumentsRepository.checkDocuments { found = it }.await()
        assertEquals(null, found)
    }
}
