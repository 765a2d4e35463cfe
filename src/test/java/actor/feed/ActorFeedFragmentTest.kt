/*
 * Robolectric tests of the person feed screen, run against the backend from StandInBackend. Each
 * test opens MainActivity, loads and selects a person, navigates to the person module and waits
 * for the first feed page. The tests check the header and first page, the push switch with its
 * stored and queued topic, paging to the end, header text expanding with filter tracking, that
 * returning to the page adds no observer, and pull to refresh. Tracking events are captured
 * through the global Tracker.proxy, which tearDown resets.
 */
package actor.feed

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.messaging.queuedTopicOperations
import app.analytics.events.ProfileFilterEvent
import app.analytics.events.TrackingEvent
import app.feed.items.FeedGenericItem
import app.feed.items.StartClipItem
import app.feed.items.StartNewsItem
import base.PersonDetailsViewModel
import backend.StandInBackend
import de.rtl2apps.koeln50667.R
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import navigation.TargetMapper
import profile.ActorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.common.recyclerv2.LazyLoadRVItem
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.pushsettings.storage.PushSettingsStorage
import rtl2.whitelabel.core.utils.PreferencesManager
import feed.updates.FeedAdapter
import rtl2.whitelabel.main.MainActivity
import rtl2.whitelabel.splash.AppStart
import rtl2.whitelabel.splash.AppStart.waitUntil
import tracking.Tracker
import tracking.TrackingDispatcher

@RunWith(RobolectricTestRunner::class)
class ActorFeedFragmentTest {

    /**
     * JUnit creates a new test instance per test, so this list starts empty each time. A
     * CopyOnWriteArrayList lets waitUntil iterate it while dispatches add to it.
     */
    private val tracked = CopyOnWriteArrayList<TrackingEvent>()

    @After
    fun tearDown() {
        // Resets the global proxy, so later tests do not send events into this instance's list.
        Tracker.proxy = null
    }

    private val RecyclerView.feedAdapter get() = adapter as FeedAdapter

    /** Opens the person module as the start page does: the person is loaded and selected, then shown. */
    private fun openPerson(slug: String): Pair<MainActivity, RecyclerView> {
        val host = AppStart.openMain()
        PreferencesManager.consentShown = true
        Tracker.proxy = object : TrackingDispatcher {
            override fun dispatch(action: TrackingEvent?) {
                action?.let { tracked.add(it) }
            }
        }
        val persons = ViewModelProvider(host)[PersonDetailsViewModel::class.java]
        persons.loadPerson("person_details", Person(slug = slug))
        // Holds the test until the view model publishes the selected person, before the screen is
        // navigated to.
        waitUntil { persons.getSelectedPerson().value != null }
        val module = ConfigsRepository.getModuleById("person_details")!!.apply { personSlug = slug }
        host.navigate(TargetMapper.fromModule(module))
        waitUntil { host.supportFragmentManager.findFragmentById(host.containerId) is ActorFeedFragment }
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        // Every test starts with the first page in the adapter.
        waitUntil { list.feedAdapter.itemCount > 0 }
        return host to list
    }

    /**
     * Collects the feed data items behind the news, generic and clip rows in list order, and maps
     * them to their string ids. Other rows, such as the lazy-load row, are skipped.
     */
    private fun RecyclerView.itemIds() =
        feedAdapter.items.mapNotNull { (it.data as? StartNewsItem.NewsData)?.feedDataItem ?: (it.data as? FeedGenericItem.FeedGenericData)?.feedDataItem ?: (it.data as? StartClipItem.ClipData)?.modelIdentifier as? FeedDataItem }
            .map { it.itemStringId }

    @Test
    fun personModuleShowsHeaderAndFirstFeedPage() {
        val (host, list) = openPerson("chico")
        assertEquals("Chico", host.findViewById<TextView>(R.id.actorName).text.toString())
        assertEquals("Ulrich Meier", host.findViewById<TextView>(R.id.actorRealName).text.toString())
        assertEquals("Betreibt das Café am Eck.", host.findViewById<TextView>(R.id.tv_actor_feed_text).text.toString())
        assertNotNull(host.findViewById<ImageView>(R.id.actorImage).drawable)
        assertEquals(listOf("n1", "v1", "p1"), list.itemIds().take(3))
        // The first page holds 20 data rows, followed by a lazy-load row that requests the next
        // page.
        assertEquals(20, list.itemIds().size)
        assertTrue(list.feedAdapter.items.last() is LazyLoadRVItem)
    }

    @Test
    fun thePushSwitchStoresEachChoice() {
        val (host, _) = openPerson("chico")
        val switch = host.findViewById<ViewGroup>(R.id.notificationsView).getChildAt(0) as SwitchCompat
        // Two clicks turn the switch one way and back, so both the stored state and the queued
        // subscribe or unsubscribe operation are checked for each direction.
        repeat(2) {
            switch.performClick()
            val enabled = PushSettingsStorage.loadPushTopicForPerson("chico", ActorViewModel.TOPIC_PREFIX).isEnabled
            assertEquals(switch.isChecked, enabled)
            // FirebaseMessaging queues the topic operation until Google Play services sends it.
            waitUntil { (if (enabled) "S!person_chico" else "U!person_chico") in queuedTopicOperations(host) }
        }
        assertFalse(host.isFinishing)
    }

    @Test
    fun scrollingToTheEndLoadsPagesUntilNoneAreLeft() {
        val (_, list) = openPerson("chico")
        list.scrollToPosition(list.feedAdapter.itemCount - 1)
        // Scrolling to the lazy-load row loads the next page. Going from 20 to 21 ids, with no
        // lazy-load row left, shows that paging has stopped.
        waitUntil { list.itemIds().size == 21 }
        assertFalse(list.feedAdapter.items.any { it is LazyLoadRVItem })
    }

    @Test
    fun headerTextExpandsAndCollapsesAndTheFilterIsTracked() {
        val (host, _) = openPerson("chico")
        val text = host.findViewById<TextView>(R.id.tv_actor_feed_text)
        val expand = host.findViewById<ImageView>(R.id.expandButton)
        expand.performClick()
        // Int.MAX_VALUE lines means no limit while expanded. Collapsing returns the text to 3
        // lines. shadowOf gives the resource id the icon was created from, so the icon is checked
        // by id.
        assertEquals(Int.MAX_VALUE, text.maxLines)
        assertEquals(R.drawable.ic_collapse_item, shadowOf(expand.drawable).createdFromResId)
        expand.performClick()
        assertEquals(3, text.maxLines)
        assertEquals(R.drawable.ic_expand_item, shadowOf(expand.drawable).createdFromResId)
        // Polled with waitUntil, because the filter event need not be dispatched during the click
        // itself.
        waitUntil { tracked.any { it is ProfileFilterEvent } }
    }

    @Test
    fun comingBackToThePersonPageObservesTheSelectedPersonOnce() {
        val (host, _) = openPerson("chico")
        val selected = ViewModelProvider(host)[PersonDetailsViewModel::class.java].getSelectedPerson()
        // Reads LiveData's private mObservers map by reflection, so the observers of the selected
        // person can be counted.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        val before = (observers.get(selected) as SafeIterableMap<*, *>).size()
        // Going to the start page and back recreates the fragment's view. The count must match the
        // one before, so the view's creation must not add another observer.
        host.navigate(TargetMapper.fromModule(ConfigsRepository.getModuleById("start")!!))
        waitUntil { host.supportFragmentManager.findFragmentById(host.containerId) !is ActorFeedFragment }
        host.onBackPressedDispatcher.onBackPressed()
        waitUntil { host.supportFragmentManager.findFragmentById(host.containerId)?.view != null }
        assertEquals(before, (observers.get(selected) as SafeIterableMap<*, *>).size())
    }

    @Test
    fun pullToRefreshReloadsThePersonsFeed() {
        val (host, list) = openPerson("chico")
        val backend = StandInBackend.shared()
        // Replaces the first id n1 with n1b in the served feed.json, so a refresh shows as a
        // changed first item. The finally block removes the replacement for later tests.
        backend.replacedFiles["feed.json"] = File("stubs/backend/data/feed.json").readText().replace("\"n1\"", "\"n1b\"")
        try {
            val refresh = host.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection
            // and called directly instead of simulating a drag.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitUntil { list.itemIds().firstOrNull() == "n1b" }
        } finally {
            backend.replacedFiles.clear()
        }
    }
}
