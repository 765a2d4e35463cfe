/*
 * Carries the body of the add-score request: the user id and the points to add.
 */
package rtl2.whitelabel.core.scoring.data

data class AddScoreRequest(val userId: String, val points: Int)
