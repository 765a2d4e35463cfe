package rtl2.whitelabel.core.scoring.data

/** A user's score: [points] is the total after the last addition. */
data class ScoreModel(val userId: String? = null, val points: Int = 0)
