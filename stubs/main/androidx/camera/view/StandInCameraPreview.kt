/*
 * Stand-in for the camera device, which the machine lacks (Robolectric, a device without a
 * camera): where no camera can be bound, the PreviewView shows a drawn stand-in frame instead of
 * the camera's, and its getBitmap() returns that frame, so that a picture can be taken.
 */
package androidx.camera.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.SurfaceRequest
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** Shows the stand-in frame in this preview. */
fun PreviewView.showStandInFrame() {
    mImplementation = StandInPreviewImplementation(this, mPreviewTransform)
}

internal class StandInPreviewImplementation(parent: FrameLayout, transformation: PreviewTransformation) :
    PreviewViewImplementation(parent, transformation) {

    private val imageView = ImageView(parent.context)

    init {
        initializePreview()
    }

    override fun initializePreview() {
        mParent.removeView(imageView)
        mParent.addView(imageView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        imageView.setImageBitmap(getPreviewBitmap())
    }

    override fun getPreview(): View = imageView

    override fun onSurfaceRequested(surfaceRequest: SurfaceRequest, onSurfaceNotInUseListener: OnSurfaceNotInUseListener?) {
        // Real preview implementations hand the camera a Surface here; this one declines every
        // request, so no camera frame ever reaches the view and only the drawn image is shown.
        surfaceRequest.willNotProvideSurface()
    }

    override fun onAttachedToWindow() {}

    override fun onDetachedFromWindow() {}

    override fun waitForNextFrame(): ListenableFuture<Void> = Futures.immediateFuture(null)

    /** A sky-blue frame with a face-coloured circle, the size of the preview. */
    override fun getPreviewBitmap(): Bitmap {
        val width = mParent.width.takeIf { it > 0 } ?: 480
        val height = mParent.height.takeIf { it > 0 } ?: 640
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            canvas.drawColor(Color.rgb(135, 206, 235))
            canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 4f, Paint().apply { color = Color.rgb(240, 200, 160) })
        }
    }
}
