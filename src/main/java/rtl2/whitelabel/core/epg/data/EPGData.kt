/*
 * Holds the EPG answer for the show that airs next; its type is kept private and read through
 * getType.
 */
package rtl2.whitelabel.core.epg.data

import rtl2.whitelabel.core.episode.data.Episode

/** What the channel airs next: the show's times ("yyyy-MM-dd HH:mm:ss"), its link and episode. */
data class EPGData(
    private val type: EPGShowType? = null,
    val title: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val link: String? = null,
    val episode: Episode? = null
) {
    fun getType() = type
}
