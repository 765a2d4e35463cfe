package rtl2.whitelabel.common.theme.events

import io.reactivex.disposables.Disposable
import rtl2.whitelabel.core.config.ConfigsRepository

/** Tells views of each change of the config's theme. */
object ThemeRegistry {
    /** [onThemeChanged] runs on each later change of the theme, until the registration is disposed. */
    fun register(onThemeChanged: () -> Unit): Disposable =
        ConfigsRepository.config.map { it.defaults?.theme?.name.orEmpty() }.distinctUntilChanged().skip(1)
            .subscribe { onThemeChanged() }
}
