/*
 * Defines what a host player must supply to SequencerVideoPlayerWrapper: nullable position and
 * duration, mute, a playback toggle and switching between ad and content. The seek, finish, layout
 * and ad-info hooks default to no-ops.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

interface SxInstreamPlayerDelegate {

    val currentVideoPosition: Long?

    val currentVideoDuration: Long?

    var mute: Boolean

    suspend fun setPlaybackActive(active: Boolean)

    suspend fun showAd(videoUrl: String)

    suspend fun showContent()

    suspend fun seek(offset: Long) = Unit
    suspend fun sequenceFinished() = Unit

    /**
     * By default keeps remainingAdSlots unchanged and ignores removedAdSlots.
     */
    suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ): List<SxSequencerAdSlot> = remainingAdSlots

    suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration?) = Unit

    suspend fun onNewAdInfo(adInfo: SxAdInfo) = Unit
}
