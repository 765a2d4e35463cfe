/*
 * Builds the web page header: init inflates the layout, caches its child views and sends taps on
 * the left icon and options button to the two nullable lambda properties, so callers can set them
 * any time after construction. setPageInfo fills in title and URL and picks the lock icon, while
 * onAttachedToWindow paints a left-to-right gradient from the main color and themes the logo. The
 * gradient and logo views are looked up as nullable and are skipped if the layout lacks them.
 */
package rtl2.whitelabel.common.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils
import helpers.applyThemeBackground
import helpers.bindText
import helpers.getMainColor
import helpers.tintBackground
import rtl2.whitelabel.core.config.ModuleTypesProvider
import rtl2.whitelabel.core.config.configinnerclasses.Module

/**
 * Header view for the webview.
 */
class HeaderWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var leftIconAction: (() -> Unit)? = null
    var optionsViewListener: (() -> Unit)? = null
    private val leftIcon: ImageView
    private val title: TextView
    private val subTitle: TextView
    private val gradientBackground: View?
    private val logo: View?

    init {
        inflate(context, R.layout.view_webview_header, this)
        leftIcon = findViewById(R.id.leftIcon)
        title = findViewById(R.id.title)
        subTitle = findViewById(R.id.subTitle)
        gradientBackground = findViewById(R.id.gradientBackground)
        logo = findViewById(R.id.logo)
        //region Controls
        leftIcon.setOnClickListener { leftIconAction?.invoke() }
        findViewById<View>(R.id.options).setOnClickListener { optionsViewListener?.invoke() }
        //endregion
    }

    fun applyModalStyle(modal: Boolean) {
        // Only the non-modal case swaps in the close icon; a modal header keeps whatever icon it
        // had before, and both cases get the white tint.
        if (!modal) {
            leftIcon.setImageResource(R.drawable.ic_close_icon)
        }
        //tint icon
        leftIcon.tintBackground(ResourceUtils.getColor(R.color.white))
    }

    /**
     * Generates a two-argument overload for Java callers, where the URL alone decides the SSL icon.
     */
    @JvmOverloads
    fun setPageInfo(pageTitle: String?, pageUrl: String?, showSSLIcon: Boolean? = null) {
        title.bindText(pageTitle)
        subTitle.bindText(pageUrl)

        //set ssl lock depending on URL or forced by showSSLIcon
        val sslLockDrawable = if (showSSLIcon?.not() != false && pageUrl?.startsWith("https") == true || showSSLIcon == true) {
            ContextCompat.getDrawable(context, R.drawable.vd_webview_ssl_lock)
        } else {
            null
        }
        // Passing null here removes a lock left over from an earlier call.
        subTitle.setCompoundDrawablesWithIntrinsicBounds(sslLockDrawable, null, null, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val mainColor = getMainColor()
        // Same hue with alpha 0, so the gradient fades in from transparent at the left edge.
        val mainColorTransparency = ColorUtils.setAlphaComponent(getMainColor(), 0)

        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(mainColorTransparency, mainColor))
        gradientBackground?.background = gradient
        logo?.applyThemeBackground()
    }

    fun setLeftIconDependsOnModule(module: Module) {
        leftIcon.setImageResource(ModuleTypesProvider.getIconResIdFor(module))
    }
}
