/*
 * Sets its background from a provider when the theme changes and BACKGROUND_IMAGE is among its
 * targets. Both setters reapply right away, so they can be called in either order. While attached,
 * it registers with ThemeRegistry and applies the theme on every change. The registration is
 * disposed on detach.
 */
package rtl2.whitelabel.view.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import io.reactivex.disposables.Disposable
import rtl2.whitelabel.common.theme.ThemeTarget
import rtl2.whitelabel.common.theme.events.ThemeRegistry

/** A button whose background follows the theme through its background provider. */
class ThemedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    /**
     * Empty means no target, so by default the button keeps its own background.
     */
    private var targets: List<ThemeTarget> = emptyList()
    /**
     * Called again on each apply, so it should return the drawable for the current theme.
     */
    private var backgroundProvider: (() -> Drawable?)? = null
    private var themeChanges: Disposable? = null

    fun setThemeChangeOptions(vararg targets: ThemeTarget) {
        this.targets = targets.toList()
        applyTheme()
    }

    fun setCustomBackgroundProvider(provider: () -> Drawable?) {
        backgroundProvider = provider
        applyTheme()
    }

    private fun applyTheme() {
        // Nothing changes unless BACKGROUND_IMAGE is a target and a provider is set.
        if (ThemeTarget.BACKGROUND_IMAGE in targets) backgroundProvider?.let { background = it() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration happens on every attach and is disposed on detach, so only attached buttons
        // react to theme changes.
        themeChanges = ThemeRegistry.register { applyTheme() }
    }

    override fun onDetachedFromWindow() {
        themeChanges?.dispose()
        super.onDetachedFromWindow()
    }
}
