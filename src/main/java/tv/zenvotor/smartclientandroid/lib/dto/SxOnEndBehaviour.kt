/*
 * onAdSlotCompleted hides the view for COLLAPSE and chooses between hiding and showing repeat for
 * REPEAT_BUTTON.
 */
package tv.zenvotor.smartclientandroid.lib.dto

/**
 * What the outstream player shows when an ad ends.
 */
enum class SxOnEndBehaviour {
    NOTHING,
    COLLAPSE,
    REPEAT_BUTTON
}
