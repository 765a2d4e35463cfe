/*
 * Hands a swing-o-meter response to swingMeterLayout, setting its data source first and then
 * showing it.
 */
package app.ralrelia.view

import android.view.View
import app.resources.ViewIds
import extensions.show
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.swingometer.SwingOMeterDataSource
import rtl2.whitelabel.modules.news.swingometer.SwingOMeterLayout

internal class SwingOMeterViewHolder(view: View, itemNewsData: NewsItemData) : BaseNewsItemViewHolder(view, itemNewsData) {
	override fun bindUserResponse(userResponseAction: UserResponseAction) {
		// A data source of another type arrives as null and is passed on unchanged.
		itemView.findViewById<SwingOMeterLayout>(ViewIds.swingMeterLayout).setDataSource(userResponseAction.dataSource as? SwingOMeterDataSource)
		itemView.findViewById<SwingOMeterLayout>(ViewIds.swingMeterLayout).show()
	}
}
