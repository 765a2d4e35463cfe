/*
 * Shows a power quiz score on tvAnswer when the response carries a PowerQuizResultDataSource.
 * ResultDrawables supplies the trailing drawable and ResultTypeHelper supplies the text color,
 * both chosen by the source's type. Any other data source leaves tvAnswer untouched.
 */
package app.ralrelia.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import extensions.bindText
import extensions.colorOf
import extensions.formatString
import extensions.show
import results.ResultTypeHelper
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.poll.PowerQuizResultDataSource

internal class PowerQuizViewHolder(view: View, itemNewsData: NewsItemData) : BaseNewsItemViewHolder(view, itemNewsData) {
	override fun bindUserResponse(userResponseAction: UserResponseAction) {
		(userResponseAction.dataSource as? PowerQuizResultDataSource)?.let {
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).show()
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).setCompoundDrawablesWithIntrinsicBounds(null, null, ResultDrawables.getDrawable(it.type), null)
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).setTextColor(colorOf(ResultTypeHelper.colorRes(it.type)))
			// power_quiz_results_format is filled with the correct count first and the total
			// second, in that order.
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).bindText(formatString(R.string.power_quiz_results_format, it.correctAnsers, it.allAnswers))
		}
	}
}
