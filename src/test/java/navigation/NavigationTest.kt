/*
 * Checks that Navigation.resolve turns a link into one module event, one web-view event or none,
 * using the config fetched from StandInBackend. resolve collects every event the callback
 * receives, so their count is checked as well.
 */
package navigation

import backend.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rtl2.whitelabel.core.config.ConfigsRepository

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun linkOpensItsModuleTheWebViewOrNothing() {
        StandInBackend.shared()
        // Links are matched against the config's modules, so the config must be loaded first.
        runBlocking { ConfigsRepository.fetchConfig().join() }
        fun resolve(url: String) = ArrayList<NavigationEvent>().also { events -> Navigation.resolve(url) { events.add(it) } }

        // single() also fails if the link produced more than one event.
        val module = resolve("https://deeplink.showapp.example/more").single()
        assertEquals(DialogCategory.MORE, module.dialogCategory)
        assertEquals("more", module.screenName)
        assertEquals(DialogCategory.WEBVIEW, resolve("https://www.showapp.example/impressum").single().dialogCategory)
        assertEquals(DialogCategory.VOTING, resolve("koeln50667://voting").single().dialogCategory)
        // A mailto link leads to no event at all.
        assertEquals(0, resolve("mailto:team@showapp.example").size)
    }
}
