/*
 * Turns a link into a navigation event, using the modules of the loaded config.
 */
package navigation

import android.net.Uri
import rtl2.whitelabel.core.config.ConfigsRepository

object Navigation {
    /**
     * Resolves a link: one whose last path segment (or host) is the id of a config module opens
     * that module, any other web address opens in the web view. Other links resolve to nothing.
     */
    fun resolve(url: String?, handler: (NavigationEvent) -> Unit) {
        val uri = Uri.parse(url ?: return)
        // When no config is loaded, the lookup gives null, so only web links resolve. A link whose
        // last segment is a module id opens that module, even over http.
        val module = ConfigsRepository.config.value?.getModuleById(uri.lastPathSegment ?: uri.host)
        when {
            module != null -> handler(TargetMapper.fromModule(module))
            // The scheme must be exactly lowercase "http" or "https". The url string goes into the
            // event as its payload.
            uri.scheme == "http" || uri.scheme == "https" -> handler(NavigationEvent(ActionType.WEBVIEW, DialogCategory.WEBVIEW, url))
        }
    }
}
