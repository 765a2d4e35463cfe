/*
 * Pairs a voting option with an optional callback for selecting it.
 */
package app.voting.video

import kotlin.Unit

import rtl2.whitelabel.core.voting.data.VotingOption

data class VotingOptionItemData(
    val votingOption: VotingOption,
    val optionSelectListener: ((VotingOption) -> Unit)?
)
