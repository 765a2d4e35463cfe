/*
 * Row data for a video option: the option, a mutable vote-enabled flag, a session id for watched
 * lookups, and two callbacks.
 */
package app.voting.video

import kotlin.Unit

import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.core.voting.data.VotingOption

data class VideoVotingOptionItemData(
    val votingOption: VotingOption,
    var enableVoteButton: Boolean,
    val sessionID: Long?,
    val selectListener: ((VotingOption) -> Unit)?,
    val openVideoListener: ((Video) -> Unit)?,
)
