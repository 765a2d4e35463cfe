/*
 * Records, for each swiper, the user's swipe on each card.
 */
package rtl2.whitelabel.core.swiper.db

/** The answers the user gave to the cards of one swiper, by card (candidate) id. */
data class SwiperHistoryModel(val swiperId: String? = null, val candidatesList: List<Candidate>? = null) {

    /** [userResponse] is a [SwiperResult]. */
    data class Candidate(val candidateId: Int? = null, val userResponse: Int? = null)

    /**
     * HOT (1) marks a right swipe and NOT (0) a left one.
     */
    object SwiperResult {
        const val HOT = 1
        const val NOT = 0
    }
}
