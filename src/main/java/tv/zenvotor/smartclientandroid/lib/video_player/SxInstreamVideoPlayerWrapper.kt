/*
 * Extends the player wrapper for inserted ads. It adds loading of the main content and hooks that
 * run after seeking and after an ad sequence ends.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

interface SxInstreamVideoPlayerWrapper : SxVideoPlayerWrapper {
    suspend fun loadContent()

    override fun loadAd(url: String)

    suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>,
    ): List<SxSequencerAdSlot> = remainingAdSlots // keeps the remaining slots unchanged

    /**
     * Does nothing by default, so implementations override it only when they need to react.
     */
    suspend fun sequenceFinished() {}
}
