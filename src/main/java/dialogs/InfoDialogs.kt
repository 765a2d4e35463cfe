/*
 * Builds each dialog of the voting screen from string resources. message() adds the shared popup
 * title, and action() turns an id and a label resource into a button. The public builders choose
 * the text and the buttons, so the fragment can branch on the ids alone. The strings are read each
 * time a dialog is built, not kept.
 */
package dialogs

import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils

/**
 * The dialogs of the voting screen. The action ids tell VotingFragment what a button does: 7 sends
 * the votes, 5 changes them, 8 leaves without voting, 71 shows the voting again, 4 opens the
 * subscription, 6 and 12 leave the screen, 13 redraws a refused option.
 */
object InfoDialogs {

    /**
     * When multipleVotes is true, the plural text is shown with voteCount filled in. Otherwise the
     * count is not shown at all. The buttons offer to send (7), change (5) or leave (8), in that
     * order.
     */
    fun confirmVotes(voteCount: Int, multipleVotes: Boolean) = InfoDialog(
        ResourceUtils.getString(R.string.voting_confirm_title),
        if (multipleVotes) ResourceUtils.getString(R.string.voting_confirm_votes, voteCount)
        else ResourceUtils.getString(R.string.voting_confirm_vote),
        action(7, R.string.voting_confirm_yes),
        action(5, R.string.voting_confirm_change),
        action(8, R.string.voting_confirm_no)
    )

    /**
     * Uses the same title and buttons as confirmVotes, but the message always contains the count.
     */
    fun pairsComplete(voteCount: Int) = InfoDialog(
        ResourceUtils.getString(R.string.voting_confirm_title),
        ResourceUtils.getString(R.string.voting_pairs_complete, voteCount),
        action(7, R.string.voting_confirm_yes),
        action(5, R.string.voting_confirm_change),
        action(8, R.string.voting_confirm_no)
    )

    /**
     * Success, no connection and general error all use id 71, so each of them offers the voting
     * again.
     */
    fun voteSuccess() = message(R.string.voting_success, action(71, R.string.dialog_ok))

    fun promptForSubscriber() = message(R.string.voting_prompt_subscriber, action(6, R.string.dialog_ok))

    /**
     * A non-subscriber may subscribe (4) or leave (6). The subscriber prompt only offers leaving.
     */
    fun promptForNonSubscriber() = message(
        R.string.voting_prompt_non_subscriber,
        action(4, R.string.voting_prompt_subscribe),
        action(6, R.string.voting_prompt_later)
    )

    fun noVotesLeft() = message(R.string.voting_no_votes_left, action(12, R.string.dialog_ok))

    fun voteNotAllowed() = message(R.string.voting_vote_not_allowed, action(13, R.string.dialog_ok))

    fun votingNotice() = message(R.string.voting_notice, action(6, R.string.dialog_ok))

    fun noConnection() = message(R.string.voting_no_connection, action(71, R.string.dialog_ok))

    fun generalError() = message(R.string.voting_general_error, action(71, R.string.dialog_ok))

    /**
     * Every popup built here shares the general popup title. Only the text and the buttons differ.
     */
    private fun message(text: Int, vararg actions: InfoDialogAction) =
        InfoDialog(ResourceUtils.getString(R.string.voting_popup_title), ResourceUtils.getString(text), *actions)

    private fun action(id: Int, label: Int) = InfoDialogAction(id, ResourceUtils.getString(label))
}
