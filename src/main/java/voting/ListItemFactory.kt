/*
 * Turns a voting model into list-voting rows in a fixed order: an optional title, always a count
 * row, then the options in the model's order. Video options also receive whether the user has
 * votes left and the voting id. Their video callback opens the media player through the navigation
 * listener, with the video as the event's payload.
 */
package voting

import app.voting.video.VideoVotingOptionItem
import app.voting.video.VideoVotingOptionItemData
import app.voting.video.VotingCountItem
import app.voting.video.VotingOptionItem
import app.voting.video.VotingOptionItemData
import app.voting.video.VotingTitleItem
import navigation.ActionType
import navigation.DialogCategory
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.core.voting.data.VotingModel
import rtl2.whitelabel.core.voting.data.VotingOption

/**
 * The rows of list voting: the question, the vote count, then one row per option (a video row
 * for an option with a video).
 */
object ListItemFactory {

    fun createItems(
        votingModel: VotingModel,
        haveUserVotes: Boolean,
        navigationListener: (NavigationEvent?) -> Unit,
        voteListener: (VotingOption) -> Unit,
    ): List<RecyclerItem<*>> {
        val items = ArrayList<RecyclerItem<*>>()
        // Without a question there is no title row, and the count row comes first.
        votingModel.question?.let { items.add(VotingTitleItem(it)) }
        items.add(VotingCountItem(votingModel))
        // Null options leave only the title and count rows.
        votingModel.options.orEmpty().forEach { option ->
            items.add(
                if (option.video == null) {
                    VotingOptionItem(VotingOptionItemData(option, voteListener))
                } else {
                    VideoVotingOptionItem(
                        VideoVotingOptionItemData(option, haveUserVotes, votingModel.id, voteListener) { video ->
                            navigationListener(NavigationEvent(ActionType.MEDIA_PLAYER, DialogCategory.MEDIA_PLAYER, video))
                        },
                    )
                },
            )
        }
        return items
    }
}
