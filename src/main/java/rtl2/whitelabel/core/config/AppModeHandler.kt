/*
 * Decides whether an update is forced by comparing dotted version strings numerically, part by
 * part.
 */
package rtl2.whitelabel.core.config

/** Tells from the config's minClientVersion whether this app version must be updated. */
object AppModeHandler {

    /** True when [currentVersion] is lower than [minClientVersion], compared part by part (3.0.9 < 3.0.10). */
    fun shouldForceUpdate(minClientVersion: String?, currentVersion: String): Boolean {
        if (minClientVersion.isNullOrBlank()) return false
        // A part that is not a number counts as 0, so "3.1-beta" reads as [3, 0].
        val min = minClientVersion.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val current = currentVersion.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(min.size, current.size)) {
            // Missing parts count as 0, so 3.0 equals 3.0.0. The first part that differs decides,
            // and equal versions do not force an update.
            val diff = current.getOrElse(i) { 0 } - min.getOrElse(i) { 0 }
            if (diff != 0) return diff < 0
        }
        return false
    }
}
