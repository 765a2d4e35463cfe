/*
 * Opens NewsImageDetailsActivity with a NavigationEvent whose GalleryImage points at a red 40×30
 * PNG in the cache directory. It waits for the image to load into the first child of
 * fragment_container, then checks the content description and the bitmap drawable. Finally it
 * checks that back finishes the activity.
 */
package rtl2.whitelabel.modules.news.imagedetails

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.resources.Router
import de.rtl2apps.koeln50667.R
import java.io.File
import java.time.Duration
import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.feed.data.innernewsitem.GalleryImage

@RunWith(RobolectricTestRunner::class)
class NewsImageDetailsActivityTest {

    @Test
    fun showsTheImageOfItsIntentAndBackCloses() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "gallery.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The image is addressed by the file's file: URI and travels inside the event under
        // Router.EXTRA_NAVIGATION.
        val event = NavigationEvent(ActionType.NEWS_GALLERY, DialogCategory.NEWS_IMAGE_DETAILS, GalleryImage(file.toURI().toString(), "Galeriebild"))
        val intent = Intent(app, NewsImageDetailsActivity::class.java).putExtra(Router.EXTRA_NAVIGATION, event)
        val activity = Robolectric.buildActivity(NewsImageDetailsActivity::class.java, intent).setup().get()

        val container = activity.findViewById<android.view.ViewGroup>(R.id.fragment_container)
        // Up to 100 rounds of 50 ms looper time plus 10 ms real sleep, since loading finishes off
        // the main thread. return@repeat only ends one round, so later rounds still run but do
        // nothing.
        repeat(100) {
            if ((container.getChildAt(0) as? ImageView)?.drawable != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // If loading never finished, this cast or the drawable check below fails.
        val image = container.getChildAt(0) as ImageView
        assertEquals("Galeriebild", image.contentDescription)
        assertTrue(image.drawable is BitmapDrawable)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
