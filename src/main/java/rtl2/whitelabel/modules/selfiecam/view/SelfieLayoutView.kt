/*
 * A FrameLayout that runs a selfie camera flow, with a ViewFlipper switching between a camera
 * preview (child 0) and a result screen (child 1). In init it registers itself as the callback for
 * both child layouts, so their buttons lead back into these overrides. Taking a shot crops the
 * current preview frame to the selected filter page and passes it to the result layout. Save,
 * share and set-as-profile write that result bitmap on the IO dispatcher. Camera lifecycle calls
 * go to a CameraX controller built in bindCamera, and until then every camera call does nothing.
 */
package rtl2.whitelabel.modules.selfiecam.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rtl2.whitelabel.R
import rtl2.whitelabel.analytics.AnalyticsManager
import rtl2.whitelabel.analytics.events.SaveEvent
import rtl2.whitelabel.analytics.events.ShareEvent
import rtl2.whitelabel.analytics.events.TakeShootEvent
import rtl2.whitelabel.core.feed.data.innernewsitem.GalleryImage
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.modules.selfiecam.CameraController
import rtl2.whitelabel.modules.selfiecam.CameraLifecycleListener
import rtl2.whitelabel.modules.selfiecam.CameraPreviewActions
import rtl2.whitelabel.modules.selfiecam.LensFacing
import rtl2.whitelabel.modules.selfiecam.SelfieResultInterface
import rtl2.whitelabel.modules.selfiecam.camerax.CameraXPreviewController
import rtl2.whitelabel.modules.selfiecam.pager.FilterPagerAdapter
import rtl2.whitelabel.utils.cropBitmap
import rtl2.whitelabel.utils.getActivity
import rtl2.whitelabel.utils.getDateRange
import logging.Logger.error as logError
import rtl2.whitelabel.utils.messages.showToast
import helpers.ResourceUtils.getString
import rtl2.whitelabel.utils.saveBitmap
import rtl2.whitelabel.utils.share.ShareUtils
import rtl2.whitelabel.utils.sharedImageFile
import rtl2.whitelabel.utils.toUri
import rtl2.whitelabel.view.component.ThemedImageView
import rtl2.whitelabel.view.component.TouchImageViewViewPager

class SelfieLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CameraPreviewActions, CameraLifecycleListener, SelfieResultInterface {

    /**
     * Null until bindCamera runs, and every use is a safe call, so camera actions before binding
     * are silently skipped.
     */
    private var cameraController: CameraController? = null
    private var takeShootJob: Job? = null
    private var shareImageJob: Job? = null
    /**
     * Save and set-as-profile both store into this one field, so a later launch replaces the
     * reference and only the newest job is cancelled on detach.
     */
    private var backgroundJob: Job? = null
    /**
     * Indexed by the pager's current position in filterName, so it must hold the same list the
     * pager adapter was built from.
     */
    private var filterImages: List<GalleryImage>? = null
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Reads whatever the result layout's image view shows now. The cast throws if that drawable is
     * not a BitmapDrawable, which is why every caller runs it inside try.
     */
    private val bitmap: Bitmap
        get() {
            val finishLayout = findViewCached(R.id.selfieFinishLayout) as SelfieResultLayout
            val iv = finishLayout.findViewById<ImageView>(R.id.taken_image)
            return (iv.drawable as BitmapDrawable).bitmap
        }
    /**
     * Takes the last path segment of the selected filter's image. For example, "a/b/sun.png" gives
     * "sun.png", and the result is an empty string when there are no filters or the image is null.
     */
    private val filterName: String
        get() {
            var name = ""
            if (filterImages?.isNotEmpty() == true) {
                val pager = (findViewCached(R.id.selfiePreviewLayout) as SelfiePreviewLayout)
                    .findViewById<TouchImageViewViewPager>(R.id.selfie_filters_pager)
                name = filterImages?.get(pager.currentItem)?.image?.substringAfterLast('/') ?: ""
            }
            return name
        }

    /**
     * Runs on the main thread, and only after setAsProfileImage has saved the bitmap successfully.
     */
    var photoAsProfileAction: (() -> Unit)? = null

    init {
        // The layout must be inflated before any findViewCached call, because the cache would
        // otherwise keep lookups made against an empty view.
        inflate(context, R.layout.view_selfie_layout, this)
        switchView(true)
        (findViewCached(R.id.selfiePreviewLayout) as SelfiePreviewLayout).cameraPreviewActions = this
        (findViewCached(R.id.selfieFinishLayout) as SelfieResultLayout).selfieResultInterface = this
    }

    /**
     * Callers compare the result with true, so a null result counts as failure.
     */
    private fun saveBitmapFrom(externalStorage: Boolean) = bitmap.saveBitmap(externalStorage)

    /**
     * Reads only the current value of the user data subject once, so a later login or avatar
     * change does not update the result screen by itself. A null or empty avatar shows nothing.
     */
    private fun loadUserAvatar() {
        UserRepository.run {
            if (isUserLoggedIn()) {
                val user = getUserDataBS().value
                user?.user?.let {
                    if (!TextUtils.isEmpty(it.avatar)) {
                        (it.avatar)?.let { profileUrl ->
                            showResultImage(profileUrl)
                        }
                    }
                }
            }
        }
    }

    /**
     * The animations are set before displayedChild changes so that this transition uses them.
     * Going back to the preview slides in from the left, and going to the result slides in from
     * the right.
     */
    private fun switchView(showCameraPreview: Boolean) {
        (findViewCached(R.id.view_flipper) as ViewFlipper).setInAnimation(
            context,
            if (showCameraPreview) android.R.anim.slide_in_left else R.anim.slide_in_right
        )
        (findViewCached(R.id.view_flipper) as ViewFlipper).setOutAnimation(
            context,
            if (showCameraPreview) android.R.anim.slide_out_right else R.anim.slide_out_left
        )
        (findViewCached(R.id.view_flipper) as ViewFlipper).displayedChild = if (showCameraPreview) 0 else 1
    }

    private fun postSaveEvent() = AnalyticsManager.postEvent(SaveEvent(filterName))

    private fun postShareEvent() = AnalyticsManager.postEvent(ShareEvent(filterName))

    private fun postTakeShootEvent() {
        // The current time is formatted in UTC, and the two values of the pair returned by
        // getDateRange become the event's date fields.
        val date = getDateRange(
            DateTime.now().withZone(DateTimeZone.UTC).toString("yyyy-MM-dd HH:mm:ss")
        )
        AnalyticsManager.postEvent(TakeShootEvent(filterName, date.first, date.second))
    }

    /**
     * The event is posted with the filter selected at tap time. Because launch on Main is
     * dispatched later, switchView(false) runs before the crop, and the result image is set after
     * the flip starts.
     */
    override fun takeShoot() {
        postTakeShootEvent()
        takeShootJob = GlobalScope.launch(Dispatchers.Main) {
            val pager = findViewCached(R.id.selfie_filters_pager) as TouchImageViewViewPager
            // Pager pages are found by a tag equal to their position, so the crop uses the page
            // currently on screen.
            val pagerView = pager.findViewWithTag<View>(pager.currentItem)
            val previewLayout = (findViewCached(R.id.selfiePreviewLayout) as SelfiePreviewLayout)
            val imageView = previewLayout.findViewById<PreviewView>(R.id.cameraPreviewView)
            // Crops the camera frame to the selected filter page below the top overlay
            val bmp = imageView.bitmap.cropBitmap(pagerView, findViewCached(R.id.top_overlay).height)

            withContext(Dispatchers.Main) {
                (findViewCached(R.id.selfieFinishLayout) as SelfieResultLayout).setImage(bmp)
            }
        }
        switchView(false)
    }

    override fun setAsProfileImage() {
        // Saves with externalStorage false. Failures are only logged and give the user no
        // feedback.
        backgroundJob = GlobalScope.launch(Dispatchers.IO) {
            val error = "Image save failed"
            try {
                val saved = saveBitmapFrom(false)
                if (saved == true)
                    withContext(Dispatchers.Main) {
                        photoAsProfileAction?.invoke()
                    }
            } catch (e: Throwable) {
                logError(error, e)
            }
        }
    }

    override fun saveImage() {
        postSaveEvent()
        savePreviewImage()
    }

    private fun savePreviewImage() {
        // A SecurityException shows the permission toast, and any other failure shows the generic
        // failure text.
        backgroundJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                val success = saveBitmapFrom(true)
                withContext(Dispatchers.Main) {
                    if (success == true) {
                        showToast(getString(R.string.selfie_saving_success))
                    } else {
                        showToast(getString(R.string.selfie_saving_failed))
                    }
                }
            } catch (e: Throwable) {
                logError("CAMERA: selfie saving preview failed!", e)
                withContext(Dispatchers.Main) {
                    if (e is SecurityException) {
                        showToast(getString(R.string.selfie_storage_permission_needed))
                    } else {
                        showToast(getString(R.string.selfie_saving_failed))
                    }
                }
            }
        }
    }

    override fun shareImage() {
        postShareEvent()
        // The bitmap is saved first with externalStorage false, and then sharedImageFile is shared
        // from the IO dispatcher. A false or null save result shows the error text with an
        // appended "!".
        shareImageJob = GlobalScope.launch(Dispatchers.IO) {
            val error = "Share image failed"
            try {
                val success = saveBitmapFrom(false)
                if (success == true)
                    ShareUtils.shareImage(getActivity(context), toUri(sharedImageFile()))
                else {
                    withContext(Dispatchers.Main) {
                        showToast("$error!")
                    }
                }
            } catch (e: Throwable) {
                logError(error, e)
                withContext(Dispatchers.Main) {
                    showToast(error)
                }
            }
        }
    }

    /**
     * The controller is informed first, so lensFacing reflects its state. Flash stays enabled only
     * for the back lens, and it is also disabled when no controller exists.
     */
    override fun onCameraStarted() {
        cameraController?.run {
            onCameraStarted()
        }
        (findViewCached(R.id.selfie_flash_iv) as ThemedImageView).isEnabled = cameraController?.lensFacing == LensFacing.BACK
    }

    override fun onCameraStopped() {
        cameraController?.run {
            onCameraStopped()
        }
        (findViewCached(R.id.selfie_flash_iv) as ThemedImageView).isEnabled = cameraController?.lensFacing == LensFacing.BACK
    }

    /**
     * Unlike start and stop, pausing leaves the flash button state unchanged.
     */
    override fun onCameraPaused() {
        cameraController?.run {
            onCameraPaused()
        }
    }

    override fun onPreviewPaused() {
        cameraController?.run {
            onPreviewPaused()
        }
    }

    override fun showPreview() = switchView(true)

    override fun switchCamera() {
        cameraController?.switchCamera()
    }

    override fun takePhoto() = takeShoot()

    override fun toggleFlash() {
        cameraController?.toggleFlash()
    }

    /**
     * Repeated calls keep the first controller and its lifecycle owner. They still reload the
     * avatar each time.
     */
    fun bindCamera(lifecycleOwner: LifecycleOwner) {
        // The controller is created only once per view
        if (cameraController == null) {
            cameraController = CameraXPreviewController(
                findViewCached(R.id.cameraPreviewView) as PreviewView,
                lifecycleOwner
            )
        }
        loadUserAvatar()
    }

    override fun onDetachedFromWindow() {
        // Cancelling the jobs stops their pending main-thread work, such as toasts or setImage,
        // from running after the view leaves the window.
        takeShootJob?.cancel()
        shareImageJob?.cancel()
        backgroundJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * The list is stored before the adapter is replaced, so filterName and the pager use the same
     * data. Each call creates a new adapter.
     */
    fun setFilterImages(filterImages: List<GalleryImage>) {
        this.filterImages = filterImages

        (findViewCached(R.id.selfiePreviewLayout) as SelfiePreviewLayout).findViewById<TouchImageViewViewPager>(R.id.selfie_filters_pager).run {
            adapter = FilterPagerAdapter(filterImages)
        }
    }

    fun showResultImage(url: String?) {
        (findViewCached(R.id.selfieFinishLayout) as SelfieResultLayout?)?.loadProfileImage(url)
    }

    // Looks up child views by id and keeps them for later calls
    fun findViewCached(id: Int): View {
        // Entries are never removed, so a child view replaced after its first lookup would keep
        // returning the old instance.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache.getOrPut(id) { findViewById(id) }
    }
}
