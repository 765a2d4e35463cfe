/*
 * Implementations decide when match becomes true; value is the untyped position setting that they
 * carry.
 */
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

/**
 * Where an ad break of the sequencer is played.
 */
interface SxSequencerPosition {

    val value: Any

    /**
     * True once the break is due at [position] of a content video of [duration] (both ms).
     */
    fun match(position: Long, duration: Long): Boolean
}
