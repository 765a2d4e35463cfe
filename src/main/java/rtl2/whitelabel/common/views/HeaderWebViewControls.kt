/*
 * Shows the web page's back, forward and refresh controls and a progress bar. Each button calls
 * the matching HeaderController method, null-safe because the controller is assigned after
 * construction, and then toggles the controls panel's visibility. Views come from the layout's
 * synthetic properties.
 */
package rtl2.whitelabel.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import b0.HeaderController
import de.rtl2apps.koeln50667.R
import kotlinx.android.synthetic.main.view_webview_header_controls.view.*
import extensions.hide
import extensions.show
import rtl2.whitelabel.core.Cache
import y.applyThemeTint

/**
 * Header controls view for the webview.
 */
class HeaderWebViewControls @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var headerController: HeaderController? = null

    init {
        inflate(context, R.layout.view_webview_header_controls, this)
        //region Controls
        goBack.setOnClickListener { headerController?.goBack(); toggleLayoutVisibility() }
        goForward.setOnClickListener { headerController?.goForward(); toggleLayoutVisibility() }
        refresh.setOnClickListener { headerController?.refresh(); toggleLayoutVisibility() }
        //endregion
    }

    fun updateProgress(progress: Int, showProgress: Boolean) {
        // Progress is written only while the bar is shown; hiding it keeps the last value.
        pbProgress?.let {
            if (showProgress) {
                it.show()
                it.progress = progress
            } else {
                it.hide()
            }
        }
    }

    fun hideLayout() {
        layoutControls?.hide()
    }

    /**
     * Flips the panel on each call, so a second call restores the first state; a missing panel is
     * ignored.
     */
    fun toggleLayoutVisibility() {
        layoutControls?.run {
            if (isVisible) {
                hide()
            } else {
                show()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without theme switching the buttons keep the tint from the layout.
        if (Cache.isThemeSwitchingEnabled) {
            goForward.applyThemeTint()
            goBack.applyThemeTint()
            refresh.applyThemeTint()
        }
    }
}
