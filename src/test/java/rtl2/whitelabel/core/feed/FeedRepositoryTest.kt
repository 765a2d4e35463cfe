/*
 * Tests the start page and feed repositories against StandInBackend. Responses come back as
 * SuccessResponse or ErrorResponse, and the test checks how rows, items, the EPG entry and a
 * person's feed page are mapped into app types.
 */
package rtl2.whitelabel.core.feed

import backend.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.common.ErrorResponse
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.epg.data.EPGShowType
import rtl2.whitelabel.core.feed.data.FeedType
import rtl2.whitelabel.core.start.StartPageRepository
import rtl2.whitelabel.core.start.data.FeedTeaserRow

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedRepositoryTest {

    @Before
    fun setUp() {
        StandInBackend.shared()
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
    }

    @Test
    fun startPageRowsEpgAndPersonFeedAreMapped() = runBlocking {
        // The cast fails the test if an ErrorResponse comes back.
        val rows = (StartPageRepository.getStartPageFeed(Any::class.java) as SuccessResponse).data!!
        assertEquals(FeedTeaserRow.TeaserType.FEED, rows[0].teaserType)
        assertEquals(listOf(FeedType.NEWS, FeedType.ARTICLE, FeedType.POLL), rows[0].items.map { it.feedType })
        assertEquals("1:35", rows[1].items.single().videoDuration)
        assertEquals(listOf("chico", "meike"), rows[2].persons.map { it.slug })

        val epg = (StartPageRepository.getEpg() as SuccessResponse).data!!
        assertTrue(epg.getType() in EPGShowType.values())
        assertTrue(epg.episode?.headline!!.startsWith("Folge"))

        // getModuleById reads the fetched config, so the fetch must run first. initFeed then sets
        // the module that the person feed uses.
        ConfigsRepository.fetchConfig().join()
        FeedRepository.initFeed(ConfigsRepository.getModuleById("person_details")!!)
        val page = (FeedRepository.getPersonFeed("meike", 0) as SuccessResponse).data!!
        assertEquals(listOf("n2", "v1"), page.items.map { it.itemStringId })
        // Two items and hasMore false: the person feed ends on page 0.
        assertFalse(page.hasMore)
        // publishDateFormatted writes the day, month and year with dots, then the time after a
        // comma.
        assertEquals("11.12.2026, 09:00", page.items[0].publishDateFormatted)
    }

    @Test
    fun unknownModuleIsReportedAsError() = runBlocking {
        // The backend does not know this module, so the request comes back as an ErrorResponse
        // with status 404. No config fetch is needed for that.
        FeedRepository.initFeed(Module().apply { id = "no_such_module" })
        val response = FeedRepository.getPersonFeed("meike", 0)
        assertEquals(404, (response as ErrorResponse).code)
    }
}
