/*
 * Maps the config's theme type to a background colour resource.
 */
package rtl2.whitelabel.utils.extensions

import rtl2.whitelabel.R
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.configinnerclasses.Defaults

/** The colours of the config's theme. */
enum class ThemeColors(private val background: Int) {
    LIGHT(R.color.theme_light_background),
    DARK(R.color.theme_dark_background);

    fun backgroundResource() = background

    companion object {
        /**
         * Reads the config's current value. No config yet, no defaults, or any theme other than
         * DARK gives LIGHT.
         */
        fun current() = if (ConfigsRepository.config.value?.defaults?.theme == Defaults.ThemeTypes.DARK) DARK else LIGHT
    }
}
