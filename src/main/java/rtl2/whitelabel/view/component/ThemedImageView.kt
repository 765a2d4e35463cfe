/*
 * Tints its background on theme changes when BACKGROUND_TINT_COLOR is among its targets, using the
 * provider's colour or else the main colour. Both setters reapply right away. It registers with
 * ThemeRegistry while attached and disposes the registration on detach.
 */
package rtl2.whitelabel.view.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import helpers.getMainColor
import helpers.tintBackground
import io.reactivex.disposables.Disposable
import rtl2.whitelabel.common.theme.ThemeTarget
import rtl2.whitelabel.common.theme.events.ThemeRegistry

/** An image view whose background tint follows the theme: the main colour, or the provider's. */
class ThemedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var targets: List<ThemeTarget> = emptyList()
    /**
     * Without a provider, the main colour is used.
     */
    private var tintProvider: (() -> Int)? = null
    private var themeChanges: Disposable? = null

    fun setThemeChangeOptions(vararg targets: ThemeTarget) {
        this.targets = targets.toList()
        applyTheme()
    }

    fun setCustomBackgroundTintColorProvider(provider: () -> Int) {
        tintProvider = provider
        applyTheme()
    }

    private fun applyTheme() {
        // The provider is called on each apply, so its colour is read at the moment of the change.
        if (ThemeTarget.BACKGROUND_TINT_COLOR in targets) tintBackground(tintProvider?.invoke() ?: getMainColor())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on every attach, so after detach and reattach it follows theme changes again.
        themeChanges = ThemeRegistry.register { applyTheme() }
    }

    override fun onDetachedFromWindow() {
        themeChanges?.dispose()
        super.onDetachedFromWindow()
    }
}
