/*
 * Binds a poll or quiz user response into the news item layout. The result type comes from a
 * PollQuizResultDataSource, and ResultTypeHelper maps it to a string id for the answer text, a
 * color and a result-label id. A zero answer-text id hides tvAnswer inside resultContainer;
 * otherwise tvAnswer gets the type's color, text and trailing drawable. A zero label id hides
 * tvResult and clears the title background; otherwise tvResult shows the formatted label and
 * answer, and the title takes the quiz background color.
 */
package app.ralrelia.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import extensions.formatString
import extensions.stringOf
import extensions.toSpanned
import results.ResultTypeHelper
import rtl2.whitelabel.core.interactive.ResultType
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.poll.PollQuizResultDataSource
import rtl2.whitelabel.utils.visibleGoneIf

internal class PollQuizViewHolder(view: View, itemNewsData: NewsItemData) : BaseNewsItemViewHolder(view, itemNewsData) {
	override fun bindUserResponse(userResponseAction: UserResponseAction) {

		// When the data source is missing or of another type, the fallback renders the response as
		// POLL_CORRECT instead of skipping the bind.
		val resultDataSourceType = (userResponseAction.dataSource as? PollQuizResultDataSource)?.type ?: ResultType.POLL_CORRECT

		// A string resource id; 0 means the result type has no answer text.
		val answerTextRes = ResultTypeHelper.answerTextRes(resultDataSourceType)

		val isAnswerVisible = answerTextRes != 0

		visibleGoneIf(isAnswerVisible, itemView.findViewById<View>(ViewIds.resultContainer).findViewById<AppCompatTextView>(ViewIds.tvAnswer))

		// Styling happens only in the visible case, so a hidden tvAnswer keeps whatever color,
		// text and drawable it already had.
		if (isAnswerVisible) {
			itemView.findViewById<View>(ViewIds.resultContainer).findViewById<AppCompatTextView>(ViewIds.tvAnswer).setTextColor(ContextCompat.getColor(itemView.context, ResultTypeHelper.colorRes(resultDataSourceType)))
			itemView.findViewById<View>(ViewIds.resultContainer).findViewById<AppCompatTextView>(ViewIds.tvAnswer).setText(answerTextRes)
			itemView.findViewById<View>(ViewIds.resultContainer).findViewById<AppCompatTextView>(ViewIds.tvAnswer).setCompoundDrawablesWithIntrinsicBounds(null, null, ResultDrawables.getDrawable(resultDataSourceType), null)
		}

		// This uses the same zero convention as the answer text, and the label id is looked up
		// again when the text is formatted below.
		val isResultVisible = ResultTypeHelper.resultLabelRes(resultDataSourceType) != 0

		visibleGoneIf(isResultVisible, itemView.findViewById<AppCompatTextView>(ViewIds.tvResult))

		if (isResultVisible) {
			itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).setBackgroundResource(R.color.feed_item_quiz_with_answer_title_background_color)

			// The answer falls back to an empty string, so with no PollQuizResultDataSource the
			// label is formatted with "" as its second argument.
			itemView.findViewById<AppCompatTextView>(ViewIds.tvResult).setText(
				formatString(
					R.string.interactive_result_format_bold,
					stringOf(ResultTypeHelper.resultLabelRes(resultDataSourceType)),
					(userResponseAction.dataSource as? PollQuizResultDataSource)?.answer ?: ""
				).toSpanned()
			)
		} else {
			// Resource id 0 removes the background, so a title that took the quiz color earlier
			// does not keep it.
			itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).setBackgroundResource(0)
		}
	}
}
