/*
 * Shows swiperResultLayout and then passes it the response's SwiperDataSource.
 */
package app.ralrelia.view

import android.view.View
import app.resources.ViewIds
import extensions.show
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.swiper.SwiperDataSource
import rtl2.whitelabel.modules.news.feed.components.SwiperResultLayout

internal class SwiperViewHolder(view: View, itemNewsData: NewsItemData) : BaseNewsItemViewHolder(view, itemNewsData) {
	override fun bindUserResponse(userResponseAction: UserResponseAction) {
		itemView.findViewById<SwiperResultLayout>(ViewIds.swiperResultLayout).show()
		// This is null when the data source is missing or of another type, and the layout receives
		// it as is.
		itemView.findViewById<SwiperResultLayout>(ViewIds.swiperResultLayout).setDataSource(userResponseAction.dataSource as? SwiperDataSource)
	}
}
