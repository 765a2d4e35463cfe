/*
 * Holds the backend config. Every field defaults to null, or to false for maintenance mode, so a
 * partial config still builds.
 */
package rtl2.whitelabel.core.config

import rtl2.whitelabel.core.config.configinnerclasses.Defaults
import rtl2.whitelabel.core.config.configinnerclasses.Header
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.config.configinnerclasses.SourcePoint
import rtl2.whitelabel.core.config.configinnerclasses.Sso

/** The app config as the backend serves it. */
data class ConfigModel(
    val modules: List<Module>? = null,
    val defaults: Defaults? = null,
    val header: Header? = null,
    val sso: Sso? = null,
    val consent: Consent? = null,
    val sourcePoint: SourcePoint? = null,
    val minClientVersion: String? = null,
    val isMaintenanceMode: Boolean = false
) {
    /**
     * Returns the first matching module in list order. A null id matches a module without an id,
     * and a config without modules gives null.
     */
    fun getModuleById(id: String?): Module? = modules?.firstOrNull { it.id == id }
}
