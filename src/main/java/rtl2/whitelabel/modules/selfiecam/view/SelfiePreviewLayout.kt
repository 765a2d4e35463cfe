/*
 * A frame layout that inflates the selfie preview controls and forwards switch-camera, shutter and
 * flash taps to the CameraLifecycleListener held in cameraPreviewActions; with none set, those
 * taps do nothing. The next and previous arrows step the filter pager through setCurrentItem. Each
 * of the three camera buttons gets the theme tint applied once when the view is created and is set
 * to follow theme changes on its background tint.
 */
package rtl2.whitelabel.modules.selfiecam.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import rtl2.whitelabel.R
import rtl2.whitelabel.common.theme.ThemeTarget
import rtl2.whitelabel.utils.ViewUtils
import rtl2.whitelabel.modules.selfiecam.CameraLifecycleListener
import rtl2.whitelabel.view.component.ThemedImageView
import rtl2.whitelabel.view.component.TouchImageViewViewPager

class SelfiePreviewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This is assigned from outside after construction, and the click listeners read it on every
     * tap, so it can be replaced or cleared at any time.
     */
    var cameraPreviewActions: CameraLifecycleListener? = null

    init {
        View.inflate(context, R.layout.view_selfie_preview, this)

        findViewById<ThemedImageView>(R.id.selfie_switch_camera_iv).setOnClickListener { cameraPreviewActions?.switchCamera() }
        findViewById<ThemedImageView>(R.id.selfie_take_shoot_iv).setOnClickListener { cameraPreviewActions?.takePhoto() }
        findViewById<ThemedImageView>(R.id.selfie_flash_iv).setOnClickListener { cameraPreviewActions?.toggleFlash() }
        findViewById<ImageView>(R.id.iv_next).setOnClickListener { setCurrentItem(true) }
        findViewById<ImageView>(R.id.iv_prev).setOnClickListener { setCurrentItem(false) }

        ViewUtils.applyThemeTint(findViewById<ThemedImageView>(R.id.selfie_flash_iv))
        findViewById<ThemedImageView>(R.id.selfie_flash_iv).setThemeChangeOptions(ThemeTarget.BACKGROUND_TINT_COLOR)

        ViewUtils.applyThemeTint(findViewById<ThemedImageView>(R.id.selfie_switch_camera_iv))
        findViewById<ThemedImageView>(R.id.selfie_switch_camera_iv).setThemeChangeOptions(ThemeTarget.BACKGROUND_TINT_COLOR)

        ViewUtils.applyThemeTint(findViewById<ThemedImageView>(R.id.selfie_take_shoot_iv))
        findViewById<ThemedImageView>(R.id.selfie_take_shoot_iv).setThemeChangeOptions(ThemeTarget.BACKGROUND_TINT_COLOR)
    }

    /**
     * A missing pager or adapter counts as item 0 and count 0. Previous stops at 0 instead of
     * wrapping. Next goes back to 0 once the next item is not below the count; for example, count 0
     * and item 0 give 0.
     */
    private fun setCurrentItem(increase: Boolean) {
        val pager = findViewById<TouchImageViewViewPager>(R.id.selfie_filters_pager)
        val item = pager?.currentItem ?: 0

        val newItem = if (increase) {
            val count = pager?.adapter?.count ?: 0
            // For example, count 3 and item 2 give 3 < 3, which is false, so the pager wraps to 0;
            // count 3 and item 1 give 2.
            if (item + 1 < count) item + 1 else 0
        } else {
            if (item > 0) item - 1 else 0
        }

        pager?.setCurrentItem(newItem)
    }
}
