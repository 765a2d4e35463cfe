package rtl2.whitelabel.core.voting.data

/** The body of a vote: the voting, the chosen options and the device that votes. */
data class VoteRequest(val votingId: Long, val optionIds: List<Long>, val deviceId: String)
