/*
 * Helpers for the selfie cam's pictures. They crop a camera frame to the filter view and draw the
 * filter over it, save a bitmap as JPEG, and turn the shared file into a content URI for other
 * apps. A few general helpers sit alongside: finding the Activity behind a Context and splitting a
 * date-time string.
 */
package rtl2.whitelabel.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import rtl2.whitelabel.core.utils.applicationContext

/**
 * The part of this camera frame under [view] (the chosen filter page), [top] px below the frame's
 * top, with the view and so the filter drawn over it. Without a view, the whole frame.
 */
fun Bitmap?.cropBitmap(view: View?, top: Int): Bitmap? {
    // A missing bitmap, a missing view or an unmeasured view returns the frame uncropped.
    if (this == null || view == null || view.width == 0 || view.height == 0) return this
    // Clamping keeps the start row inside the bitmap. For a 1920 px tall frame, top 2000 becomes
    // 1919.
    val y = top.coerceIn(0, height - 1)
    // Each size is capped at what is left of the bitmap. For a 1080x1920 frame, a 1080x1080 view
    // and top 1500, the crop is 1080x420. The copy is mutable ARGB_8888 because a Canvas can only
    // draw into a mutable bitmap.
    val cropped = Bitmap.createBitmap(this, 0, y, minOf(view.width, width), minOf(view.height, height - y)).copy(Bitmap.Config.ARGB_8888, true)
    // The view draws from its own top left, so the filter lines up with the crop's origin.
    view.draw(Canvas(cropped))
    return cropped
}

/**
 * Activity is checked before ContextWrapper because every Activity is one. Wrappers are unwrapped
 * through baseContext until an Activity or a non-wrapper is reached.
 */
fun getActivity(context: Context?): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> getActivity(context.baseContext)
    else -> null
}

/** A date "yyyy-MM-dd HH:mm:ss" as its date and its time. */
fun getDateRange(dateTime: String): Pair<String, String> = dateTime.substringBefore(' ') to dateTime.substringAfter(' ')

/** Where a picture to share is written. */
fun sharedImageFile(): File = File(applicationContext.cacheDir, "selfies/selfie.jpg")

/** The picture goes into the app's pictures on external storage, else into [sharedImageFile]; whether it was written. */
fun Bitmap.saveBitmap(externalStorage: Boolean): Boolean {
    val file = if (externalStorage) {
        // The timestamp gives every external save its own file. The shared file is overwritten
        // each time.
        File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "selfie_${System.currentTimeMillis()}.jpg")
    } else sharedImageFile()
    // Creates the "selfies" or pictures folder if it is missing, so the output stream can open.
    file.parentFile?.mkdirs()
    // JPEG at quality 90, and the result is compress's own success flag.
    return file.outputStream().use { compress(Bitmap.CompressFormat.JPEG, 90, it) }
}

/** A content URI of a picture in [sharedImageFile]'s folder, which other apps may read. */
fun toUri(file: File): Uri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".selfies", file)
