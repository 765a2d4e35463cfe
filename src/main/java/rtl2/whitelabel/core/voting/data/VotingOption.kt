/*
 * One selectable voting option, serializable so it fits in a Bundle; isSelected is declared
 * outside the constructor, so equals, hashCode and copy ignore it.
 */
package rtl2.whitelabel.core.voting.data

import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import java.io.Serializable

/** One option of a voting; [column] ("left"/"right") places it in a paired voting. */
data class VotingOption(
    val id: Long = 0,
    val name: String? = null,
    val image: String? = null,
    val video: Video? = null,
    val column: String? = null,
    val canVote: Boolean = true
) : Serializable {
    var isSelected: Boolean = false

    /**
     * Matches only the exact lowercase strings; any other or a null column is neither left nor
     * right.
     */
    val isLeftColumn: Boolean get() = column == "left"

    val isRightColumn: Boolean get() = column == "right"

    fun userCanVote() = canVote
}
