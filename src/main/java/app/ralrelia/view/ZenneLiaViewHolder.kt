/*
 * Marks a ZenneLia response on tvAnswer with fixed content: the string bereits_teilgenommen in
 * feed_item_title_tvDate_color, with no compound drawables. Unlike the quiz holders, nothing here
 * depends on a result type.
 */
package app.ralrelia.view

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import extensions.colorOf
import extensions.show
import extensions.stringOf
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.zennelia.ZenneLiaDataSource

internal class ZenneLiaViewHolder(view: View, itemNewsData: NewsItemData) : BaseNewsItemViewHolder(view, itemNewsData) {
	/**
	 * Only a ZenneLiaDataSource binds anything, and none of its fields are read; any other type
	 * leaves tvAnswer as it was.
	 */
	override fun bindUserResponse(userResponseAction: UserResponseAction) {
		(userResponseAction.dataSource as? ZenneLiaDataSource)?.let {
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).show()
			// Passing null for all four sides removes any compound drawable already set on
			// tvAnswer, such as a trailing result icon.
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).setTextColor(colorOf(R.color.feed_item_title_tvDate_color))
			itemView.findViewById<AppCompatTextView>(ViewIds.tvAnswer).text = stringOf(R.string.bereits_teilgenommen)
		}
	}
}
