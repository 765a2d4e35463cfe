/*
 * Fills a screen's own header. The logo URL is read from the current config value at bind time, so
 * a config that arrives later is only shown when bind runs again. Clicks on the primary action and
 * on the footer are reported as HeaderClickAction values, and binding again replaces both
 * listeners.
 */
package rtl2.whitelabel.common.views

import android.view.View
import android.widget.ImageView
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.utils.ImageLoader

/** The views of a screen's own header. */
interface SelfieViewProvider {
    fun getHeaderImage(): ImageView
    fun getContentView(): View?
    fun getPrimaryAction(): View
    fun getFooter(): View
}

enum class HeaderClickAction { ON_USER_ACTION, ON_CLOSE_ACTION }

object HeaderViewBinder {
    /** Shows the app's logo in the header; the primary action (the user) and the footer (close) report their clicks. */
    fun bind(provider: SelfieViewProvider, onClick: (HeaderClickAction) -> Unit) {
        val header = provider.getHeaderImage()
        ImageLoader.with(header).load(ConfigsRepository.config.value?.header?.logoUrl).into(header)
        provider.getPrimaryAction().setOnClickListener { onClick(HeaderClickAction.ON_USER_ACTION) }
        provider.getFooter().setOnClickListener { onClick(HeaderClickAction.ON_CLOSE_ACTION) }
    }
}
