package tv.zenvotor.smartclientandroid.lib.dto

import kotlin.b0.m_2

enum class SxVariant {
    OPENER,
    CLOSER,
    BUMPER,
    COMMERCIAL,
    UNKNOWN;

    fun isCommercial() = this == COMMERCIAL
    /**
     * OPENER, CLOSER and BUMPER are separation clips. COMMERCIAL and UNKNOWN are not.
     */
    fun isSeparationClip() = m_2.h(OPENER, CLOSER, BUMPER).contains(this)
}
