/*
 * Reads strings, colours, drawables, dimensions and the screen width through the application
 * context, so callers need no context of their own. Only opening the settings takes a context.
 */
package helpers

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.provider.Settings
import androidx.core.content.ContextCompat
import rtl2.whitelabel.core.utils.applicationContext

/** Reads the app's resources without a context at hand, and opens system screens. */
object ResourceUtils {
    fun getContext(): Context = applicationContext

    fun getString(resId: Int): String = getContext().getString(resId)

    /**
     * The args fill the format placeholders of the string resource.
     */
    fun getString(resId: Int, vararg args: Any?): String = getContext().getString(resId, *args)

    fun getScreenWidth(): Int = getContext().resources.displayMetrics.widthPixels

    fun getColor(resId: Int): Int = ContextCompat.getColor(getContext(), resId)

    fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(getContext(), resId)

    /**
     * Returns the size in pixels for the current density, as a Float.
     */
    fun getDimension(resId: Int): Float = getContext().resources.getDimension(resId)

    /** Opens the system settings, where the user can reset the advertising id. */
    fun openSettings(context: Context) {
        // Opens the general settings screen, and the user goes on from there.
        context.startActivity(Intent(Settings.ACTION_SETTINGS))
    }
}
