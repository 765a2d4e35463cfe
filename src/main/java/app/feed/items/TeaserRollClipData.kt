/*
 * Pairs a teaser-roll clip with a flag for showing its date.
 */
package app.feed.items

import rtl2.whitelabel.core.start.data.TeaseRollVideoInterface

data class TeaserRollClipData(val teaserRollInterface: TeaseRollVideoInterface, val showDate: Boolean)
{
    /**
     * Two instances are equal when their actualVideo values and showDate match, even if they wrap
     * different interface objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TeaserRollClipData

        if (this.teaserRollInterface.actualVideo != other.teaserRollInterface.actualVideo) return false
        if (showDate != other.showDate) return false

        return true
    }
}
