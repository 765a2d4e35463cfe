package rtl2.whitelabel.core.config

/** A change of the app's mode (AppController.AppMode: normal, maintenance, force update). */
data class AppModeChangeEvent(val oldAppMode: Enum<*>, val newAppMode: Enum<*>)
