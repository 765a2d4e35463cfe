package startpage

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.resources.Router
import backend.StandInBackend
import feed.updates.FeedAdapter
import kotlinx.coroutines.runBlocking
import navigation.DialogCategory
import navigation.TargetMapper
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.config.ConfigsRepository

/** A Router that registers the feed screens as MainActivity does, showing them full screen. */
class FeedTestHost : Router() {
    override fun setContainerId() {
        containerId = android.R.id.content
    }

    override fun registerFragmentTypes() {
        fragmentTypes += listOf(DialogCategory.START_PAGE, DialogCategory.PERSON_DETAILS)
    }

    val shownFragment get() = supportFragmentManager.findFragmentById(containerId)

    companion object {
        /** The stand-in backend with its config loaded, and a host showing the config module [moduleId]. */
        fun open(moduleId: String): FeedTestHost {
            StandInBackend.shared()
            runBlocking { ConfigsRepository.fetchConfig().join() }
            return Robolectric.buildActivity(FeedTestHost::class.java).setup().get().apply {
                navigate(TargetMapper.fromModule(ConfigsRepository.getModuleById(moduleId)!!))
                waitFor { shownFragment?.view != null }
            }
        }

        /** Runs the main looper until [condition] holds; the backend answers on other threads. */
        fun waitFor(condition: () -> Boolean) {
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(25)
            }
            fail("condition not met")
        }

        val RecyclerView.feedAdapter get() = adapter as FeedAdapter
    }
}
