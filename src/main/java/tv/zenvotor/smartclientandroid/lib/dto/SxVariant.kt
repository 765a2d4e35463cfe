/*
 * Lists clip variants. isCommercial matches COMMERCIAL, and isSeparationClip matches OPENER,
 * CLOSER or BUMPER.
 */
package tv.zenvotor.smartclientandroid.lib.dto

enum class SxVariant {
    OPENER,
    CLOSER,
    BUMPER,
    COMMERCIAL,
    UNKNOWN;

    fun isCommercial() = this == COMMERCIAL
    fun isSeparationClip() = listOf(OPENER, CLOSER, BUMPER).contains(this)
}
