package rtl2.whitelabel.core.voting.data

/**
 * The votes a voting has counted, and the votes the user has left; a negative [initialVotingCount]
 * hides the count's label.
 */
data class VotesCount(val votingId: Long = 0, val initialVotingCount: Int = 0, val votesCount: Int = 0, val votesLeft: Int = 0)
