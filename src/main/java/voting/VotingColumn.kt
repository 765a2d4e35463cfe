package voting

import rtl2.whitelabel.core.voting.data.VotingOption

/**
 * One column of paired voting: its title and the options a pair takes one from.
 */
data class VotingColumn(val title: String, val options: List<VotingOption>)
