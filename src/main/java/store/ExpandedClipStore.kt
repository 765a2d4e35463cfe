/*
 * Keeps expanded clip ids in a set in memory; any Number id goes through toLong, so Int 7 and Long
 * 7 are the same clip.
 */
package store

/** Which clip texts the user has expanded, by clip id, for as long as the app runs. */
object ExpandedClipStore {
    private val expanded = HashSet<Long>()

    fun isExpanded(cbinId: Number) = cbinId.toLong() in expanded

    fun setExpanded(cbinId: Number) {
        expanded.add(cbinId.toLong())
    }

    fun setCollapsed(cbinId: Number) {
        expanded.remove(cbinId.toLong())
    }
}
