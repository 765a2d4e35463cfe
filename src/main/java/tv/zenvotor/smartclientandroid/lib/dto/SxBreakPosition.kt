/*
 * OTHER is sent as 0 and STAND_ALONE as 1, so reordering changes what is sent.
 */
package tv.zenvotor.smartclientandroid.lib.dto

/**
 * Sent to the core as its ordinal.
 */
enum class SxBreakPosition {
    OTHER,
    STAND_ALONE
}
