/*
 * Models one quiz answer as its text, a changeable answer state and an id, where each state
 * bundles the icon, text color and background color resources used to draw the answer row.
 */
package app.quiz

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import de.rtl2apps.koeln50667.R

/**
 * type is a var so an existing item can switch state, for example from NONE to USER_INCORRECT; id
 * is the value QuizTextItem reports on click.
 */
class QuizItem(val text: String?, var type: AnswerState, val id: Int) {
    /**
     * An imageResId of 0 means no icon, and QuizTextItem hides its icon view for such states.
     */
    enum class AnswerState(
        @DrawableRes val imageResId: Int,
        @ColorRes val textColor: Int,
        @ColorRes val backgroundColor: Int
    ) {
        NONE(
            imageResId = 0,
            textColor = R.color.quiz_item_none_text_color,
            backgroundColor = R.color.white
        ),
        /**
         * CORRECT and USER_CORRECT use identical resources, so they render the same.
         */
        CORRECT(
            imageResId = R.drawable.ic_voting_right,
            textColor = R.color.quiz_item_user_correct_text_color,
            backgroundColor = R.color.white
        ),
        USER_CORRECT(
            imageResId = R.drawable.ic_voting_right,
            textColor = R.color.quiz_item_user_correct_text_color,
            backgroundColor = R.color.white
        ),
        USER_INCORRECT(
            imageResId = R.drawable.ic_voting_wrong,
            textColor = R.color.quiz_item_user_incorrect_text_color,
            backgroundColor = R.color.white
        ),
        /**
         * TRANSPARENT has no icon and is the only state with a non-white background.
         */
        TRANSPARENT(
            imageResId = 0,
            textColor = R.color.quiz_item_transparent_text_color,
            backgroundColor = R.color.quiz_item_transparent_background_color
        )
    }
}
