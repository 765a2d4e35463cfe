package startpage

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import actor.feed.ActorFeedFragment
import app.feed.items.EpgItem
import app.feed.items.EpisodeStartItem
import app.feed.items.PersonItem
import app.feed.items.SubscriptionBanner
import app.feed.items.TeaserRollClipItem
import app.feed.items.TeaserRollNewsItem
import app.feed.items.TeaserTitleData
import app.feed.items.TeaserTitleItem
import backend.StandInBackend
import com.bumptech.glide.R as GlideR
import de.rtl2apps.koeln50667.R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rtl2.whitelabel.common.recyclerv2.SpaceRVItem
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.start.StartPageRepository
import startpage.FeedTestHost.Companion.feedAdapter
import startpage.FeedTestHost.Companion.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class StartPageFragmentTest {

    private fun openStartPage(): Pair<FeedTestHost, RecyclerView> {
        val host = FeedTestHost.open("start")
        val list = host.findViewById<RecyclerView>(R.id.startPageRv)
        waitFor { list.feedAdapter.items.any { it is PersonItem } && list.childCount > 0 }
        return host to list
    }

    private fun RecyclerView.rowView(position: Int): View {
        scrollToPosition(position)
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.positionOf(check: (Any?) -> Boolean) = feedAdapter.items.indexOfFirst { check(it.data) }

    @Test
    fun startPageShowsTheBackendsRowsAsTheirItems() {
        val (_, list) = openStartPage()
        assertEquals(
            listOf(
                EpgItem::class, EpisodeStartItem::class, SpaceRVItem::class, SubscriptionBanner::class,
                TeaserTitleItem::class, TeaserRollNewsItem::class, TeaserRollNewsItem::class, TeaserRollNewsItem::class,
                TeaserTitleItem::class, TeaserRollClipItem::class,
                TeaserTitleItem::class, PersonItem::class, PersonItem::class
            ),
            list.feedAdapter.items.map { it::class }
        )
        assertEquals("Neuigkeiten", list.rowView(4).findViewById<TextView>(R.id.teaserTitleTv).text.toString())
        val news = list.rowView(5)
        assertEquals("Chico eröffnet ein zweites Café", news.findViewById<TextView>(R.id.teaserRollNewsTvTitle).text.toString())
        assertNotNull(news.findViewById<View>(R.id.teaserRollNewsIv).getTag(GlideR.id.glide_custom_view_target_tag))
        val person = list.rowView(11)
        assertEquals("Chico", person.findViewById<TextView>(R.id.personName).text.toString())
        assertEquals("Ulrich Meier", person.findViewById<TextView>(R.id.personRealName).text.toString())
    }

    @Test
    fun pullToRefreshShowsTheChangedRows() {
        val (host, list) = openStartPage()
        val backend = StandInBackend.shared()
        backend.replacedFiles["start.json"] = File("stubs/backend/data/start.json").readText().replace("Neuigkeiten", "Aktuelles")
        try {
            val refresh = host.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitFor { list.positionOf { (it as? TeaserTitleData)?.title == "Aktuelles" } >= 0 && !refresh.isRefreshing }
            assertEquals(-1, list.positionOf { (it as? TeaserTitleData)?.title == "Neuigkeiten" })
        } finally {
            backend.replacedFiles.clear()
        }
    }

    @Test
    fun tappingAPersonTeaserOpensThePersonsFeed() {
        val (host, list) = openStartPage()
        list.rowView(list.feedAdapter.items.indexOfFirst { it is PersonItem }).performClick()
        waitFor { host.shownFragment is ActorFeedFragment }
        assertEquals("chico", (host.shownFragment as ActorFeedFragment).module.personSlug)
    }

    @Test
    fun epgRowShowsTheCurrentEpisode() {
        val (_, list) = openStartPage()
        val headline = runBlocking { (StartPageRepository.getEpg() as SuccessResponse).data!!.episode!!.headline }
        val epgRow = list.rowView(0)
        assertEquals(headline, epgRow.findViewById<Button>(R.id.epgButton).text.toString())
        assertTrue(epgRow.findViewById<View>(R.id.minute_view).findViewById<TextView>(R.id.tv_value).text.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(headline, list.rowView(1).findViewById<TextView>(R.id.tvHeadline).text.toString())
    }
}
