/*
 * Opens MainActivity through AppStart and walks its decor view depth-first to print each visible
 * view. It then draws the whole decor view into an ARGB bitmap the size of the window and
 * compresses it to PNG. Native graphics mode lets the draw produce real pixels.
 */
package rtl2.whitelabel.splash

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the app in Robolectric against the stand-in backend, prints
 * the views the screen shows with their texts and writes a screenshot (-Dstart.png, default
 * target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val root = AppStart.openMain().window.decorView
        print(root, "")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.png") ?: "target/start.png")
        // Creates missing folders; absoluteFile gives a relative path such as target/start.png a
        // parent to create.
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun print(view: View, indent: String) {
        // A view that isn't VISIBLE is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        // An id without a resource entry name makes the lookup throw, so runCatching falls back to
        // printing no id.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        // Only a TextView with non-empty text gets its text, in quotes.
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
