/*
 * Draws one option row of a two-choice vote list: an image, a text, and a top and a flop button,
 * each with a ViewFlipper. bindData does the full bind. update takes a new RalreLiaOptionData
 * payload, stores it and redraws only the state, so the image, the text and the click handlers
 * stay as bindData set them. A click passes the type and the option id to the data's listener. The
 * row keeps no vote logic of its own.
 */
package app.ralrelia.view

import android.view.View
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import de.rtl2apps.koeln50667.R
import app.resources.ViewIds
import helpers.ResourceUtils
import extensions.setSize
import y.setTint
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.ralreLia.data.RalreLiaOptionState
import rtl2.whitelabel.core.ralreLia.data.RalreLiaResult
import rtl2.whitelabel.core.ralreLia.data.RalreLiaType

/**
 * itemHeight reaches the view holder, which applies it once when the holder is created.
 */
class RalreLiaOptionItem(
    data: RalreLiaOptionData,
    private val itemHeight: Int
) : RecyclerItem<RalreLiaOptionData>(data) {

    override fun getLayoutId() = R.layout.rv_item_top_flop_options_item

    override fun getViewHolder(view: View): RecyclerViewHolder<RalreLiaOptionData> =
        RalreLiaOptionViewHolder(view, itemHeight)

    class RalreLiaOptionViewHolder(view: View, itemHeight: Int) :
        RecyclerViewHolder<RalreLiaOptionData>(view) {
        init {
            // only the height is set, the width keeps its default
            containerView.findViewById<ConstraintLayout>(ViewIds.placeHolder)
                .setSize(height = itemHeight)
        }

        // Tints both icons from the answered type. With TOP, the top icon is positive and the flop
        // icon gets the expired color. With FLOP, the top icon gets the expired color and the flop
        // icon is negative. With null, both get the expired color.
        private fun applyAnswerColors(answeredType: RalreLiaType?) {
            when (answeredType) {
                RalreLiaType.TOP -> {
                    containerView.findViewById<ImageView>(ViewIds.topIcon).setTint(
                        ResourceUtils.getColor(R.color.top_flop_positive_option_color)
                    )
                    containerView.findViewById<ImageView>(ViewIds.flopIcon).setTint(
                        ResourceUtils.getColor(R.color.top_flop_expired_option_color)
                    )
                }
                RalreLiaType.FLOP -> {
                    containerView.findViewById<ImageView>(ViewIds.topIcon).setTint(
                        ResourceUtils.getColor(R.color.top_flop_expired_option_color)
                    )
                    containerView.findViewById<ImageView>(ViewIds.flopIcon).setTint(
                        ResourceUtils.getColor(R.color.top_flop_negative_option_color)
                    )
                }
                else -> {
                    containerView.findViewById<ImageView>(ViewIds.topIcon).setTint(
                        ResourceUtils.getColor(R.color.top_flop_expired_option_color)
                    )
                    containerView.findViewById<ImageView>(ViewIds.flopIcon).setTint(
                        ResourceUtils.getColor(R.color.top_flop_expired_option_color)
                    )
                }
            }
        }

        // A missing percentage or result is shown as 0 rather than leaving the text empty or as bound.
        private fun showPercentages(ralreLiaResult: RalreLiaResult?) {
            containerView.findViewById<AppCompatTextView>(ViewIds.topPercentText).setText(
                ResourceUtils.getString(
                    R.string.top_flop_percent,
                    ralreLiaResult?.topPercent ?: 0
                )
            )
            containerView.findViewById<AppCompatTextView>(ViewIds.flopPercentText).setText(
                ResourceUtils.getString(
                    R.string.top_flop_percent,
                    ralreLiaResult?.flopPercent ?: 0
                )
            )
        }

        // Both flippers always show the same child, which is copied from the top flipper. Expired
        // forces child 1 whatever the answer is. Otherwise child 0 shows until an answer exists.
        // For example, a state that is not expired with answered = FLOP gives child 1 in both
        // flippers, a negative flop icon and an expired-color top icon.
        private fun bindOptionState(ralreLiaOptionState: RalreLiaOptionState) {
            if (ralreLiaOptionState.expired) {
                containerView.findViewById<ViewFlipper>(ViewIds.topFlipper).displayedChild = 1
                // The value is read back from the top flipper, so the two flippers cannot show
                // different children.
                containerView.findViewById<ViewFlipper>(ViewIds.flopFlipper).displayedChild =
                    containerView.findViewById<ViewFlipper>(ViewIds.topFlipper).displayedChild
            } else {
                containerView.findViewById<ViewFlipper>(ViewIds.topFlipper).displayedChild =
                    if (ralreLiaOptionState.answered == null) 0 else 1
                containerView.findViewById<ViewFlipper>(ViewIds.flopFlipper).displayedChild =
                    containerView.findViewById<ViewFlipper>(ViewIds.topFlipper).displayedChild
            }
            applyAnswerColors(ralreLiaOptionState.answered)
            // Percentage texts are written on every bind, so a recycled row never keeps an earlier option's.
            showPercentages(ralreLiaOptionState.ralreLiaResult)
        }

        // Glide loads the option image into the same view that it is bound to. A recycled row
        // therefore gets its image replaced rather than added.
        override fun bindData(data: RalreLiaOptionData) {
            Glide.with(containerView.findViewById<AppCompatImageView>(ViewIds.optionImage))
                .load(data.option.image)
                .into(containerView.findViewById<AppCompatImageView>(ViewIds.optionImage))

            containerView.findViewById<AppCompatTextView>(ViewIds.optionText).text = data.option.text

            // The state is drawn after the text, using the same path that update uses. A full bind
            // and a partial update therefore give the same state display.
            bindOptionState(data.state)

            // The click lambdas capture the data given here, and update does not replace them. A
            // click after an update still reports the listener and the option id from this bind.
            containerView.findViewById<ConstraintLayout>(ViewIds.topButton).setOnClickListener {
                onTopClick(data, it)
            }
            containerView.findViewById<ConstraintLayout>(ViewIds.flopButton).setOnClickListener {
                onFlopClick(data, it)
            }
        }

        // Payloads of any other type are ignored, and the row keeps what it showed.
        override fun update(payload: Any) {
            if (payload is RalreLiaOptionData) {
                // The data is stored before the redraw, so later reads of the holder's data see
                // the new state.
                setData(payload)

                bindOptionState(payload.state)
            }
        }

        private fun onTopClick(data: RalreLiaOptionData, view: View) {
            // Clicks are forwarded only when a listener is set. A row whose listener is null does
            // nothing on a click.
            data.actionListener?.invoke(RalreLiaType.TOP, data.option.id)
        }

        private fun onFlopClick(data: RalreLiaOptionData, view: View) {
            data.actionListener?.invoke(RalreLiaType.FLOP, data.option.id)
        }
    }

    companion object
}
