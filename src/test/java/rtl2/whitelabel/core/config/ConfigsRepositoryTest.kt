/*
 * Tests ConfigsRepository against StandInBackend after CoreController.init. It checks that a
 * fetched config reaches observers and decides the app mode, and that
 * AppModeHandler.shouldForceUpdate compares version strings as numbers, part by part.
 */
package rtl2.whitelabel.core.config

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
import rtl2.whitelabel.core.config.configinnerclasses.Defaults

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigsRepositoryTest {

    @Before
    fun setUp() {
        StandInBackend.shared()
        CoreController.init(RuntimeEnvironment.getApplication(), null) {}
    }

    @Test
    fun fetchedConfigIsObservedAndDecidesTheAppMode() = runBlocking {
        // The test observer records every emitted config, and the last one is the fetched config.
        val observer = ConfigsRepository.getConfig().test()
        ConfigsRepository.fetchConfig().join()

        val config = observer.values().last()
        assertEquals(ModuleTypes.START_PAGE, config.getModuleById("start")?.moduleType)
        assertEquals(true, config.getModuleById("start")?.naviTab)
        assertEquals(ModuleTypes.MORE, ConfigsRepository.getModuleByType(ModuleTypes.MORE)?.moduleType)
        assertEquals(Defaults.ThemeTypes.LIGHT, config.defaults?.theme)
        assertEquals(3, config.getModuleById("start")?.emojiReactions?.emojis?.size)
        assertFalse(config.isMaintenanceMode)
        // The fetched minClientVersion is not above 3.0.10, so no update is forced.
        assertFalse(AppModeHandler.shouldForceUpdate(config.minClientVersion, "3.0.10"))
    }

    @Test
    fun forceUpdateComparesVersionsPartByPart() {
        // Parts compare as numbers: 10 > 9, so 3.0.9 is below the minimum 3.0.10. Compared as
        // text, "10" would sort before "9".
        assertTrue(AppModeHandler.shouldForceUpdate("3.0.10", "3.0.9"))
        assertFalse(AppModeHandler.shouldForceUpdate("3.0.9", "3.0.10"))
        assertFalse(AppModeHandler.shouldForceUpdate("3.0.10", "3.0.10"))
        // The second part decides: 1 > 0, so 3.0.10 is below 3.1.
        assertTrue(AppModeHandler.shouldForceUpdate("3.1", "3.0.10"))
        // Without a minimum, no update is forced.
        assertFalse(AppModeHandler.shouldForceUpdate(null, "3.0.10"))
    }
}
