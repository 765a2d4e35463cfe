package startpage

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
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
import extensions.dp
import feed.updates.FeedAdapter
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.common.recyclerv2.SpaceRVItem
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.start.StartPageRepository
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.main.MainActivity
import rtl2.whitelabel.splash.AppStart
import rtl2.whitelabel.splash.AppStart.waitUntil
import subscription.SubscriptionExperiment
import subscription.SubscriptionTestSupport
import tracking.Tracker

@RunWith(RobolectricTestRunner::class)
class StartPageFragmentTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        Tracker.proxy = null
        StandInBackend.shared().replacedFiles.clear()
    }

    private fun openStartPage(): Pair<MainActivity, RecyclerView> {
        val main = AppStart.openMain()
        val list = main.findViewById<RecyclerView>(R.id.startPageRv)
        // Persons come last in the expected item order, so their presence means the whole response
        // became items; childCount > 0 also needs a first layout before rowView can scroll.
        waitUntil { list.feed.items.any { it is PersonItem } && list.childCount > 0 }
        return main to list
    }

    private val RecyclerView.feed get() = adapter as FeedAdapter

    private fun RecyclerView.rowView(position: Int): View {
        scrollToPosition(position)
        // The holder for a scrolled-to position exists only after a later layout, and the !! below
        // relies on this wait having returned.
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Set, on the main looper's clock, when the start page posts its prompt: it posts it on its list as its view is made,
     * and a list that is not attached yet hands it to the looper, with its 2000 ms delay, once it is attached.
     */
    private fun promptPostedAt(): AtomicLong {
        // -1 means not yet recorded; once a time is set, the check below ignores every later
        // StartPageFragment view, so only the first one counts.
        val postedAt = AtomicLong(-1)
        val fragments = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f !is StartPageFragment || postedAt.get() >= 0) return
                val list = v.findViewById<RecyclerView>(R.id.startPageRv)
                // A detached list records the time when it is attached, so either way postedAt is
                // the moment the delayed post reaches the looper.
                if (list.isAttachedToWindow) postedAt.set(SystemClock.uptimeMillis())
                else list.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) = postedAt.set(SystemClock.uptimeMillis())
                    override fun onViewDetachedFromWindow(view: View) {}
                })
            }
        }
        // The fragment manager exists only once MainActivity is created, so the fragment callbacks
        // are hooked on at that point; passing true also reports nested fragments.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? MainActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragments, true)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        return postedAt
    }

    /**
     * mapNotNull drops every item whose data is not TeaserTitleData, leaving only the titles, in
     * feed order.
     */
    private fun RecyclerView.titles() = feed.items.mapNotNull { (it.data as? TeaserTitleData)?.title }

    @Test
    fun startPageShowsTheBackendsRowsAsTheirItems() {
        val (_, list) = openStartPage()
        // The positions read below come from this order: 0 is the EPG row, 1 the episode start, 4
        // the first TeaserTitleItem, 5 the first TeaserRollNewsItem and 11 the first PersonItem.
        assertEquals(
            listOf(
                EpgItem::class, EpisodeStartItem::class, SpaceRVItem::class, SubscriptionBanner::class,
                TeaserTitleItem::class, TeaserRollNewsItem::class, TeaserRollNewsItem::class, TeaserRollNewsItem::class,
                TeaserTitleItem::class, TeaserRollClipItem::class,
                TeaserTitleItem::class, PersonItem::class, PersonItem::class
            ),
            list.feed.items.map { it::class }
        )
        assertEquals("Neuigkeiten", list.rowView(4).findViewById<TextView>(R.id.teaserTitleTv).text.toString())
        val news = list.rowView(5)
        assertEquals("Chico eröffnet ein zweites Café", news.findViewById<TextView>(R.id.teaserRollNewsTvTitle).text.toString())
        val person = list.rowView(11)
        // Glide keeps its request target in this tag, so a non-null value shows that an image load
        // was started on the person's image view.
        assertNotNull(person.findViewById<View>(R.id.personImage).getTag(GlideR.id.glide_custom_view_target_tag))
        assertEquals("Chico", person.findViewById<TextView>(R.id.personName).text.toString())
        assertEquals("Ulrich Meier", person.findViewById<TextView>(R.id.personRealName).text.toString())
    }

    @Test
    fun pullToRefreshShowsTheChangedRows() {
        val (main, list) = openStartPage()
        // Only one title is renamed, so the last assertion also shows that the other two titles
        // survived the refresh.
        StandInBackend.shared().replacedFiles["start.json"] =
            File("stubs/backend/data/start.json").readText().replace("Neuigkeiten", "Aktuelles")
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The listener sits in the private mListener field; calling its onRefresh through
        // reflection acts as a finished pull without any touch events.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The new title shows that the new items arrived, and isRefreshing false shows that the
        // refresh finished.
        waitUntil { "Aktuelles" in list.titles() && !refresh.isRefreshing }
        assertEquals(listOf("Aktuelles", "Clips", "Die Bewohner"), list.titles())
    }

    @Test
    fun tappingAPersonTeaserOpensThePersonsFeed() {
        val (main, list) = openStartPage()
        list.rowView(list.feed.items.indexOfFirst { it is PersonItem }).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(main.containerId) is ActorFeedFragment }
        assertEquals("chico", (main.supportFragmentManager.findFragmentById(main.containerId) as ActorFeedFragment).module.personSlug)
    }

    @Test
    fun aRecycledSpaceTakesTheBoundSpacesHeightAndColour() {
        val parent = android.widget.FrameLayout(RuntimeEnvironment.getApplication())
        val red = SpaceRVItem(8, Color.RED)
        val holder = red.getViewHolder(LayoutInflater.from(parent.context).inflate(red.getLayoutId(), parent, false))
        // A red item is bound and then one built without a colour, so the holder must overwrite
        // both height and background instead of keeping what the previous bind set.
        holder.bindData(red.data)
        holder.bindData(SpaceRVItem(16).data)
        assertEquals(16.dp.toInt(), holder.itemView.findViewById<View>(R.id.root).layoutParams.height)
        assertNull(holder.itemView.background)
    }

    @Test
    fun epgRowShowsTheCurrentEpisode() {
        val (_, list) = openStartPage()
        // The expected headline is read straight from the repository, blocking the test thread;
        // the casts and !! hold only when the backend answers with an episode.
        val headline = runBlocking { (StartPageRepository.getEpg() as SuccessResponse).data!!.episode!!.headline }
        val epgRow = list.rowView(0)
        assertEquals(headline, epgRow.findViewById<Button>(R.id.epgButton).text.toString())
        assertTrue(epgRow.findViewById<View>(R.id.minute_view).findViewById<TextView>(R.id.tv_value).text.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(headline, list.rowView(1).findViewById<TextView>(R.id.tvHeadline).text.toString())
    }

    @Test
    fun subscriptionScreenIsAskedForTwoSecondsAfterTheStart() {
        SubscriptionTestSupport.experimentOn(folder.root)
        val postedAt = promptPostedAt()
        val main = AppStart.openMain()
        // Advances the fake clock to 100 ms before the prompt's 2000 ms delay runs out. With
        // postedAt 500 and the clock at 700, it idles for 500 + 1900 - 700 = 1700 ms, to 2400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(postedAt.get() + 1900 - SystemClock.uptimeMillis()))
        // The experiment loads from 1 s after the start, so by now it must have read the setting.
        SubscriptionTestSupport.awaitExperiment(folder.root)
        // The same cover for this handler comes after the one for a prompt asked for too early.
        var loaded = false
        SubscriptionExperiment.loadCover { loaded = true }
        AppStart.waitUntil { loaded }
        assertNull(main.supportFragmentManager.findFragmentByTag("SubscriptionDialog.TAG"))
        // 200 ms more passes the 2000 ms mark, reaching 2100, so the dialog must show now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        SubscriptionTestSupport.awaitDialog(main)
    }

    @Test
    fun subscriptionScreenIsNotAskedForWithExperimentVersion197() {
        SubscriptionTestSupport.experimentOn(folder.root)
        // With the experiment on, this stored version alone must keep the dialog away; showing the
        // dialog stores 196, as SubscriptionDialogTest checks.
        PreferencesManager.subscriptionExperimentVersion = 197
        val main = AppStart.openMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The idles with short sleeps give background loading about half a second of wall time to
        // post back before the absence of the dialog is asserted.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(main.supportFragmentManager.findFragmentByTag("SubscriptionDialog.TAG"))
    }
}
