/*
 * Holds one voting with start and end times derived as epoch millis and, for paired votings, the
 * number of pairs possible, which is the smaller of the left and right option counts. Nested
 * classes carry the section titles and the sponsor banner.
 */
package rtl2.whitelabel.core.voting.data

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The current voting as the backend serves it, with the number of votes cast so far and the score
 * [points] a vote earns; one submission takes up to [maxVotes] votes, and the user has [votesLeft]. Dates are UTC ("yyyy-MM-dd HH:mm:ss").
 */
data class VotingModel(
    val id: Long = 0,
    val title: String? = null,
    val question: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val isPairedVoting: Boolean = false,
    val options: List<VotingOption>? = null,
    val votingSectionsConfig: VotingSectionsConfig? = null,
    val sponsorBanner: SponsorBanner? = null,
    val initialVotingCount: Int = 0,
    val votesCount: Int = 0,
    val points: Int = 0,
    val maxVotes: Int = 0,
    val votesLeft: Int = 0
) {
    /**
     * Recomputed on every read; a null date gives 0, and a date that does not parse throws
     * ParseException.
     */
    val startTimeInMillis: Long get() = toMillis(startDate)

    val endTimeInMillis: Long get() = toMillis(endDate)

    /** A pair takes one option of each column. */
    fun numberOfPairsPossible(): Int =
        minOf(options.orEmpty().count { it.isLeftColumn }, options.orEmpty().count { it.isRightColumn })

    /**
     * The zone is set to UTC before parsing, so the millis do not depend on the device's zone; a
     * new format is built on every call.
     */
    private fun toMillis(date: String?): Long = date?.let {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it)?.time
    } ?: 0L

    data class VotingSectionsConfig(
        val sectionTitle: String? = null,
        val leftColumnName: String? = null,
        val rightColumnName: String? = null
    )

    data class SponsorBanner(val image: String? = null, val imageUrl: String? = null, val isAdvertise: Boolean = false)
}
