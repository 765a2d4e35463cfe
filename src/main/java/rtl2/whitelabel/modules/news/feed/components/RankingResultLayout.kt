/*
 * Shows the result of a ranking by binding the top and low options of a RankingDataSource into two
 * inflated sub-views. setDataSource picks the sub-view for each option and passes it to
 * bindRankOption with place 1 or the marker -1. bindRankOption fills in the option's text, loads
 * its image with Glide and sets a place label. applyThemeSpacing adds the ranking spacing from
 * ImageHelper to the data row.
 */
package rtl2.whitelabel.modules.news.feed.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import base.BaseDataView
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import display.ImageHelper
import helpers.ResourceUtils
import rtl2.whitelabel.core.feed.data.innernewsitem.RankingOption
import rtl2.whitelabel.core.ranking.RankingDataSource

class RankingResultLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDataView<RankingDataSource>(context, attrs, defStyleAttr) {

    init {
        // The layout has to be inflated here, before setDataSource or applyThemeSpacing run,
        // because their findViewById lookups expect these views to already be children of this
        // view.
        View.inflate(context, R.layout.view_result_ranking, this)
    }

    private fun bindRankOption(rankView: View, rankingOption: RankingOption?, place: Int) {
        if (rankingOption != null) {
            rankView.findViewById<AppCompatTextView>(ViewIds.TV_RANKING_OPTION).text = rankingOption.text
            Glide.with(rankView.findViewById<ImageView>(ViewIds.IMAGE_CONTAINER)).load(rankingOption.image).into(rankView.findViewById<ImageView>(ViewIds.IMAGE_CONTAINER))
            // The place label is first formatted with the number. For place -1 it is overwritten
            // just below, so the low option shows the last-place text instead of a formatted
            // number.
            rankView.findViewById<AppCompatTextView>(ViewIds.TV_RANKING_RESULT).text = ResourceUtils.getString(R.string.ranking_result_place, place)
            // -1 marks the last place
            if (place == -1) {
                rankView.findViewById<AppCompatTextView>(ViewIds.TV_RANKING_RESULT).text = ResourceUtils.getString(R.string.ranking_result_last_place)
            }
        }
    }

    override fun applyThemeSpacing() {
        super.applyThemeSpacing()
        // Spacing is applied only when the data row exists and ImageHelper has a rank spacing;
        // otherwise the row keeps its current spacing.
        findViewById<LinearLayout?>(ViewIds.LL_DATA)?.let { layout ->
            ImageHelper.getInstance().rankSpacing?.let {
                ImageHelper.applySpacing(layout, it)
            }
        }
    }

    override fun setDataSource(dataSource: RankingDataSource?) {
        // A null source, or a null top or low option, leaves the matching sub-view untouched, so
        // values bound earlier stay on screen.
        if (dataSource != null) {
            dataSource.topRankOption?.let {
                val bestView = findViewById<View>(ViewIds.RANKING_FIRST)
                bindRankOption(bestView, it, 1)
            }
            dataSource.lowRankOption?.let {
                val worstView = findViewById<View>(ViewIds.RANKING_LAST)
                bindRankOption(worstView, it, -1)
            }
        }
    }
}
