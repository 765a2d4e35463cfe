/*
 * Hosts SwiperFragment in a bare Router activity against the shared local backend and checks the
 * swipe results it shows. The first test seeds answers over HTTP for an already closed swiper and
 * reads the percentages per card from the results list. The second swipes both cards of an open
 * swiper with the buttons and checks the results, including the summary the feed's
 * SwiperResultLayout builds. idle advances the main looper and sleeps in real time between checks,
 * so work on other threads can finish.
 */
package app.swiper

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.Router
import backend.StandInBackend
import com.yuyakaido.android.cardstackview.CardStackView
import de.rtl2apps.koeln50667.R
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.OpenUntil
import rtl2.whitelabel.core.feed.data.innernewsitem.Swiper
import rtl2.whitelabel.core.feed.data.innernewsitem.SwiperOption
import rtl2.whitelabel.core.swiper.SwiperDataSource
import rtl2.whitelabel.modules.news.feed.components.SwiperResultLayout

@RunWith(RobolectricTestRunner::class)
class SwiperFragmentTest {

    /**
     * Only tells Router to place fragments in the activity's content view.
     */
    class Host : Router() {
        override fun setContainerId() {
            containerId = android.R.id.content
        }
    }

    /**
     * Text of the card on top of the stack, or null while the stack, its top view or the text is
     * not there yet.
     */
    private fun Host.topCard() = findViewById<CardStackView>(R.id.cardStack)?.topView?.findViewById<TextView>(R.id.swiperCardText)?.text?.toString()

    private fun idle(until: () -> Boolean) {
        // Up to 200 rounds of 100 ms virtual time plus 10 ms real sleep before the test fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    /**
     * Null while the row at that position has no bound view holder, for instance when it is
     * scrolled out of view.
     */
    private fun RecyclerView.result(position: Int) =
        findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.swiperCardResult)?.text?.toString()

    @Test
    fun anExpiredSwiperShowsTheBackendsCountsAndNoneForACardNobodySwiped() {
        val backend = StandInBackend.shared()
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
        // A fresh random id keeps answers stored by other tests or runs in the shared backend out
        // of this swiper's counts.
        val id = "swiper-" + UUID.randomUUID()
        // Seeds three answers: card 1 once with 0, card 2 once with 1 and once with 0, and card 3
        // none. Reading and closing the input stream makes each POST complete before the next.
        listOf(1 to 0, 2 to 1, 2 to 0).forEach { (card, response) ->
            (URL(backend.url + "/swipe").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                outputStream.use { it.write("""{"feedItemId":"$id","candidateId":$card,"userResponse":$response}""".toByteArray()) }
            }.inputStream.close()
        }
        // Closed one hour ago in UTC, so the fragment shows results at once instead of cards.
        val openUntil = DateTime.now(DateTimeZone.UTC).minusHours(1).toString("yyyy-MM-dd HH:mm:ss")
        val options = listOf(SwiperOption(1, "Anna"), SwiperOption(2, "Bernd"), SwiperOption(3, "Cleo"))
        val item = FeedDataItem(itemStringId = id, title = "Hot or not?", swiper = Swiper("Not", "Hot", Swiper.Data(options), OpenUntil(openUntil)))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SwiperFragment.newInstance(item)).commitNow()

        val results = host.findViewById<RecyclerView>(R.id.rvResults)
        idle { results.result(0)?.isNotEmpty() == true }
        // Response 1 counts as Hot and 0 as Not: card 1 has one 0, giving 0% Hot · 100% Not; card
        // 2 has one of each, giving 50/50.
        assertEquals("0% Hot · 100% Not", results.result(0))
        // Row 2 is bound only once it has been scrolled into view.
        results.scrollToPosition(2)
        idle { results.result(2) != null }
        assertEquals("50% Hot · 50% Not", results.result(1))
        // A card with no answers shows an empty text, not 0%.
        assertEquals("", results.result(2))
    }

    @Test
    fun swipingEachCardPostsTheAnswersAndShowsTheBackendsResults() {
        StandInBackend.shared()
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
        // Open for another hour, so the cards are shown for swiping.
        val openUntil = DateTime.now(DateTimeZone.UTC).plusHours(1).toString("yyyy-MM-dd HH:mm:ss")
        val options = listOf(SwiperOption(1, "Anna"), SwiperOption(2, "Ben"))
        val item = FeedDataItem(itemStringId = "swiper-" + UUID.randomUUID(), title = "Hot or not?",
            swiper = Swiper("Not", "Hot", Swiper.Data(options), OpenUntil(openUntil)))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SwiperFragment.newInstance(item)).commitNow()
        idle { host.topCard() == "Anna" }
        assertEquals("Hot or not?", host.findViewById<TextView>(R.id.tvTitle).text.toString())

        // Right means Hot for Anna, then the stack moves on to Ben, whom the left button answers
        // with Not.
        host.findViewById<Button>(R.id.btnRight).performClick()
        idle { host.topCard() == "Ben" }
        host.findViewById<Button>(R.id.btnLeft).performClick()

        val results = host.findViewById<RecyclerView>(R.id.rvResults)
        idle { results.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.swiperCardResult)?.text?.isNotEmpty() == true }
        // The fresh id leaves this test's swipe as Anna's only answer, hence 100% Hot.
        assertEquals("100% Hot · 0% Not", results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.swiperCardResult).text.toString())
        // The feeds show the answered item's result: the hottest card and the least hot one.
        val layout = SwiperResultLayout(host)
        // userResponseAction is set once the item has been answered; the cast requires its data
        // source to be a SwiperDataSource.
        layout.setDataSource(item.userResponseAction?.dataSource as SwiperDataSource)
        assertEquals("Anna: 100% Hot", layout.findViewById<Button>(R.id.AVATAR_BUTTON).text.toString())
        assertEquals("Ben: 100% Not", layout.findViewById<Button>(R.id.AVATAR_2_BUTTON).text.toString())
    }
}
