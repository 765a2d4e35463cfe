/*
 * Hands out components from the one shared provider that get() returns. The favorites component
 * opens the config's first module in the given activity.
 */
package di

import rtl2.whitelabel.BaseActivity
import rtl2.whitelabel.core.config.ConfigModel

/** Hands out the app's components. */
class ComponentProvider private constructor() {

    fun favoritesComponent() = FavoritesComponent()

    /** What follows the tutorial: the config's first module. */
    class FavoritesComponent {
        fun launch(activity: BaseActivity, configModel: ConfigModel) {
            // Opens nothing when the modules are null or the list is empty.
            configModel.modules?.firstOrNull()?.let { activity.openModule(it) }
        }
    }

    companion object {
        private val instance = ComponentProvider()

        fun get() = instance
    }
}
