/*
 * CLICKABLE_ON_FULL_AREA is ordinal 0 and CLICKABLE_WITH_CONFIRMATION_DIALOG is ordinal 1.
 */
package tv.zenvotor.smartclientandroid.lib.dto

/**
 * Sent to the core as its ordinal, so the order of the constants is part of the wire format.
 */
enum class SxClickType {
    CLICKABLE_ON_FULL_AREA,
    CLICKABLE_WITH_CONFIRMATION_DIALOG
}
