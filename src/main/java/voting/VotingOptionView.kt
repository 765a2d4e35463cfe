/*
 * A text view for one option. bind stores the option, shows its name, sets 12 dp of padding on all
 * sides, and hides the view when the click handler returns true.
 */
package voting

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import rtl2.whitelabel.core.voting.data.VotingOption

/**
 * An option in a column of paired voting. A click that the listener accepts takes the option out
 * of its column until the column shows it again.
 */
class VotingOptionView(context: Context) : AppCompatTextView(context) {

    var votingOption: VotingOption? = null
        private set

    fun bind(option: VotingOption, onClick: (VotingOption) -> Boolean) {
        votingOption = option
        text = option.name
        // Converts 12 dp to pixels, for example 36 px at a density of 3.0. toInt truncates any
        // fraction.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener {
            if (onClick(option)) visibility = View.GONE
        }
    }
}
