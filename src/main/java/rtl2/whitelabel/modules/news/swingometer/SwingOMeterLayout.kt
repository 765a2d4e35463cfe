/*
 * Shows a swing-o-meter result as two answers side by side. setDataSource uses bindAnswer to bind
 * the left and right data items of a SwingOMeterDataSource, each into its own AvatarView and
 * CirclePercentView. applyThemeSpacing adds the swing spacing from ImageHelper to the swing
 * container.
 */
package rtl2.whitelabel.modules.news.swingometer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.resources.ViewIds
import base.BaseDataView
import de.rtl2apps.koeln50667.R
import display.ImageHelper
import rtl2.whitelabel.core.swingometer.SwingOMeterDataItem
import rtl2.whitelabel.core.swingometer.SwingOMeterDataSource
import rtl2.whitelabel.view.component.AvatarView
import rtl2.whitelabel.view.component.CirclePercentView

class SwingOMeterLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDataView<SwingOMeterDataSource>(context, attrs, defStyleAttr) {

    init {
        FrameLayout.inflate(context, R.layout.view_result_swing_layout, this)
    }

    // Each avatar is shown unselected but clickable, with its name limited to two lines. Its
    // circle is switched to the active state before the answer's percent value is set.
    private fun bindAnswer(avatarView: AvatarView, cvPercent: CirclePercentView, answer: SwingOMeterDataItem) {
        val avatarData = AvatarView.Data().apply {
            name = answer.name
            setImageUrl(answer.imageUrl)
            setSelected(false)
            setClickable(true)
        }
        avatarView.setMinMaxLines(2)
        avatarView.setData(avatarData)
        cvPercent.setData(CirclePercentView.State.ACTIVE)
        cvPercent.setPercent(answer.percents)
    }

    // If the container view or ImageHelper's swing spacing is missing, the spacing is left
    // unchanged.
    override fun applyThemeSpacing() {
        super.applyThemeSpacing()
        findViewById<ConstraintLayout?>(ViewIds.ID_SWING_O_METER)?.let { layout ->
            ImageHelper.getInstance().swingSpacing?.let {
                ImageHelper.applySpacing(layout, it)
            }
        }
    }

    override fun setDataSource(dataSource: SwingOMeterDataSource?) {
        // A null source changes nothing. Otherwise both sides are bound in turn, left first and
        // then right, each with its own avatar and circle view.
        if (dataSource != null) {
            val swingContainer = ConstraintSet()
            swingContainer.clone(findViewById<ConstraintLayout>(ViewIds.ID_SWING_O_METER))

            val leftAnswer = findViewById<AvatarView>(ViewIds.LEFT_AVATAR_VIEW)
            val leftAnswerCircle = findViewById<CirclePercentView>(ViewIds.LEFT_CIRCLE)
            bindAnswer(leftAnswer, leftAnswerCircle, dataSource.leftData)

            val rightAnswer = findViewById<AvatarView>(ViewIds.RIGHT_AVATAR)
            val rightAnswerCircle = findViewById<CirclePercentView>(ViewIds.RIGHT_CIRCLE)
            bindAnswer(rightAnswer, rightAnswerCircle, dataSource.rightData)
        }
    }
}
