package tv.zenvotor.smartclientandroid.lib.dto.sequencer

import java.util.Date

/**
 * Matches once the current date has reached [value].
 */
internal class SxSequencerDatePosition(override val value: Date) : SxSequencerPosition {

    /**
     * Ignores position and duration and compares against the device clock on every call.
     */
    override fun match(position: Long, duration: Long): Boolean {
        return (Date().compareTo(value)) >= 0
    }
}
