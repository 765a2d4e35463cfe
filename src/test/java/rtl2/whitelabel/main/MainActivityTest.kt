/*
 * Starts the app through AppStart against the served config and checks MainActivity's navigation.
 * It covers which modules become bottom tabs and drawer entries, and that tabs, drawer entries and
 * the header burger swap the fragment in the container. It also checks that back returns to the
 * previous tab and that the web header shows a lock for https only. Two more checks: an unaccepted
 * document leads to DocumentAcceptanceActivity, and the GAID banner opens the system settings. The
 * current screen is the tag of the fragment in the container, and every wait goes through
 * AppStart.waitUntil, since results arrive on the main looper.
 */
package rtl2.whitelabel.main

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.common.views.HeaderWebView
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.ModuleTypes
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.menus.DrawerMenuAdapter
import rtl2.whitelabel.modules.user.DocumentAcceptanceActivity
import rtl2.whitelabel.splash.AppStart
import rtl2.whitelabel.view.component.navigation.NavigationBar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The tag of the fragment in the container, such as START_PAGE or PERSON_OVERVIEW, or null
     * while none is there.
     */
    private val MainActivity.screen get() = supportFragmentManager.findFragmentById(containerId)?.tag

    /** Runs the drawer's slide to its end; the host draws no frames that would. */
    private fun settle(drawerLayout: DrawerLayout) = repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        drawerLayout.computeScroll()
    }

    /**
     * The first child of the NavigationBar holds one TextView per tab, in tab order.
     */
    private fun tabs(main: MainActivity) =
        (main.findViewById<NavigationBar>(ViewIds.bottomNavigationBar).getChildAt(0) as android.view.ViewGroup)

    @Test
    fun startShowsTheModulesAsTabsAndDrawerEntriesAndTheFirstTab() {
        val main = AppStart.openMain()

        val tabs = tabs(main)
        // The served modules give two tabs, Start and Cast, with the first one selected.
        assertEquals(listOf("Start", "Cast"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        assertTrue(tabs.getChildAt(0).isSelected)
        val drawer = main.findViewById<RecyclerView>(ViewIds.rvLeftDrawerContainer).adapter as DrawerMenuAdapter
        assertEquals(listOf("Push-Einstellungen", "Abo"), (0 until drawer.itemCount).map { drawer.getItem(it).title })
        assertEquals("START_PAGE", main.screen)
    }

    @Test
    fun tabsDrawerEntriesAndTheHeaderBurgerOpenTheirModulesAndBackReturns() {
        val main = AppStart.openMain()

        tabs(main).getChildAt(1).performClick()
        // The fragment changes only after looper work, so the test waits for the tag instead of
        // checking at once.
        AppStart.waitUntil { main.screen == "PERSON_OVERVIEW" }
        assertTrue(tabs(main).getChildAt(1).isSelected)

        val drawerLayout = main.findViewById<DrawerLayout>(ViewIds.drawerLayout)
        main.findViewById<View>(R.id.headerLeftBurger).performClick()
        settle(drawerLayout)
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START))
        // Position 1 in the drawer is Abo, the entry that must lead to SUBSCRIPTION_SETTINGS.
        main.findViewById<RecyclerView>(ViewIds.rvLeftDrawerContainer).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(drawerLayout)
        AppStart.waitUntil { main.screen == "SUBSCRIPTION_SETTINGS" }

        // Back leaves the drawer's module and returns to the tab shown before, with that tab
        // selected again.
        main.onBackPressedDispatcher.onBackPressed()
        AppStart.waitUntil { main.screen == "PERSON_OVERVIEW" && tabs(main).getChildAt(1).isSelected }

        // Without left drawer entries the burger opens the header module.
        val served = ConfigsRepository.config.value!!
        // Drops every left-drawer module except MORE; the drawer list must then be hidden.
        ConfigsRepository.config.onNext(served.copy(modules = served.modules!!.filter { it.naviLeft != true || it.moduleType == ModuleTypes.MORE }))
        // idle() lets the activity take up the new config before the drawer's visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, main.findViewById<View>(ViewIds.rvLeftDrawerContainer).visibility)
        main.findViewById<View>(R.id.headerLeftBurger).performClick()
        AppStart.waitUntil { main.screen == "MORE" }
        // Puts the served config back on the subject.
        ConfigsRepository.config.onNext(served)
    }

    @Test
    fun theWebHeaderShowsTheSslLockForHttpsPagesOnly() {
        val header = AppStart.openMain().findViewById<HeaderWebView>(ViewIds.headerWebView)
        val subTitle = header.findViewById<TextView>(R.id.subTitle)
        // Same title, first http and then https: only the https page gets a left compound drawable
        // on the subtitle.
        header.setPageInfo("Impressum", "http://www.showapp.example/impressum")
        assertNull(subTitle.compoundDrawables[0])
        header.setPageInfo("Impressum", "https://www.showapp.example/impressum")
        assertNotNull(subTitle.compoundDrawables[0])
    }

    @Test
    fun unacceptedDocumentOpensTheAcceptanceScreenWhichStoresTheAcceptance() {
        // A user is stored before the app starts; the acceptance screen is expected for that user.
        UserRepository.storeUserModel("""{"user":{"id":"u1"}}""")
        val main = AppStart.openMain()

        AppStart.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DocumentAcceptanceActivity::class.java.name, started.component?.className)
        val acceptance = Robolectric.buildActivity(DocumentAcceptanceActivity::class.java, started).setup().get()
        assertTrue(acceptance.findViewById<TextView>(R.id.documentTitle).text.isNotEmpty())
        // Each click accepts one document. The loop waits until the button is enabled again and
        // clicks once more, until the activity finishes.
        while (!acceptance.isFinishing) {
            acceptance.findViewById<Button>(R.id.documentAccept).performClick()
            AppStart.waitUntil { acceptance.isFinishing || acceptance.findViewById<Button>(R.id.documentAccept).isEnabled }
        }
        // Asks the backend directly for unchecked documents; an empty JSON array shows every
        // acceptance was stored.
        val unchecked = URL(System.getProperty("backend.url") + "/documents/unchecked?clientId=x").openConnection()
            .apply { setRequestProperty("Authorization", "Bearer ") }.getInputStream().reader().readText()
        assertEquals("[]", unchecked)
    }

    @Test
    fun gaidBannerOpensTheSystemSettings() {
        val main = AppStart.openMain()

        val banner = main.findViewById<View>(ViewIds.gaidBanner)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        // Earlier activities may have been started too; the sequence reads them until one has
        // ACTION_SETTINGS, and the assertion fails when the queue runs out first.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.action == Settings.ACTION_SETTINGS })
    }
}
