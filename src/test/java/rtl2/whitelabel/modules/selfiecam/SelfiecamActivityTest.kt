/*
 * Walks SelfiecamActivity through choosing a filter, taking a picture, saving it and sharing it,
 * with native graphics so bitmaps hold real pixels. Filters are small solid-colour PNGs in the
 * cache directory, handed to SelfieLayoutView. idle advances the main looper until a condition
 * holds, because image loading, saving and sharing finish asynchronously. The picture must show
 * the camera frame under the filter. Saving must leave one file in the app's pictures directory
 * with a toast, and sharing must start a chooser whose stream URI uses the selfies authority.
 */
package rtl2.whitelabel.modules.selfiecam

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import rtl2.whitelabel.R
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.feed.data.innernewsitem.GalleryImage
import rtl2.whitelabel.modules.selfiecam.view.SelfieLayoutView
import rtl2.whitelabel.utils.sharedImageFile
import rtl2.whitelabel.view.component.TouchImageViewViewPager

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelfiecamActivityTest {

    /**
     * At most 200 rounds of 50 ms looper time with 10 ms real sleep between them; the test fails
     * if the condition never holds.
     */
    private fun idle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }

    /**
     * A 20×20 PNG filled with one colour; a fully transparent one covers nothing.
     */
    private fun filter(name: String, color: Int) = File(RuntimeEnvironment.getApplication().cacheDir, name).also { file ->
        file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun takesAPictureWithAFilterThenSavesAndSharesIt() {
        val app = RuntimeEnvironment.getApplication()
        CoreController.init(app, null) {}
        val activity = Robolectric.buildActivity(SelfiecamActivity::class.java).setup().get()
        val selfie = activity.findViewById<SelfieLayoutView>(R.id.selfieLayoutView)
        selfie.setFilterImages(listOf(GalleryImage(filter("none.png", Color.TRANSPARENT).toURI().toString()),
            GalleryImage(filter("hat.png", Color.RED).toURI().toString())))
        val pager = activity.findViewById<TouchImageViewViewPager>(R.id.selfie_filters_pager)
        // With two filters, next moves from item 0 to item 1; the wait is for that page's image,
        // found by its position tag.
        activity.findViewById<View>(R.id.iv_next).performClick()
        idle { (pager.findViewWithTag<ImageView>(1))?.drawable != null }
        assertEquals(1, pager.currentItem)

        // Shooting combines the camera frame and the selected filter into the taken image.
        activity.findViewById<View>(R.id.selfie_take_shoot_iv).performClick()
        val taken = activity.findViewById<ImageView>(R.id.taken_image)
        idle { taken.drawable != null }
        val picture = (taken.drawable as BitmapDrawable).bitmap
        // The stand-in camera's sky-blue frame in the corner, the red filter in the middle.
        assertEquals(Color.rgb(135, 206, 235), picture.getPixel(1, 1))
        assertEquals(Color.RED, picture.getPixel(picture.width / 2, picture.height / 2))

        activity.findViewById<View>(R.id.selfie_save_iv).performClick()
        idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.selfie_saving_success), ShadowToast.getTextOfLatestToast())
        // single() also asserts that exactly one file was saved.
        val saved = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        assertTrue(saved.length() > 0)

        activity.findViewById<View>(R.id.selfie_share_iv).performClick()
        idle { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared stream is a content URI under this authority rather than a file path.
        assertEquals("de.rtl2apps.koeln50667.selfies", uri.authority)
        // sharedImageFile is where sharing wrote the picture, and it must not be empty.
        assertTrue(sharedImageFile().length() > 0)

        // next on the last filter wraps to the first
        activity.findViewById<View>(R.id.iv_next).performClick()
        // Next on item 1 of 2 wraps to 0; the check follows the click directly, with no looper
        // work needed.
        assertEquals(0, pager.currentItem)
    }
}
