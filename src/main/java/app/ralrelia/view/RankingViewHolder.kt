/*
 * Passes a ranking response to rankingResultLayout, showing the layout before handing it the data
 * source.
 */
package app.ralrelia.view

import android.view.View
import app.resources.ViewIds
import extensions.show
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.ranking.RankingDataSource
import rtl2.whitelabel.modules.news.feed.components.RankingResultLayout

internal class RankingViewHolder(view: View, itemsNewsData: NewsItemData) : BaseNewsItemViewHolder(view, itemsNewsData) {
	override fun bindUserResponse(userResponseAction: UserResponseAction) {
		// The safe cast yields null for a missing or different data source, and that null is still
		// passed to setDataSource below.
		val rankingDataSource = userResponseAction.dataSource as? RankingDataSource
		itemView.findViewById<RankingResultLayout>(ViewIds.rankingResultLayout).show()
		itemView.findViewById<RankingResultLayout>(ViewIds.rankingResultLayout).setDataSource(rankingDataSource)
	}
}
