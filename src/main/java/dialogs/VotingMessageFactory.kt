/*
 * Builds the popups, each with only an OK button, that are shown when the voting cannot be opened.
 * Each one goes through popup(), which falls back to the general popup title and gives the button
 * the id 0.
 */
package dialogs

import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils
import java.text.DateFormat
import java.util.Date
import rtl2.whitelabel.core.voting.data.VotingModel

/** The popups that tell the user about the voting when it cannot be opened. */
object VotingMessageFactory {

    fun defaultPopup() = popup(null, ResourceUtils.getString(R.string.voting_popup_default))

    /** Tells when [model]'s voting starts, or shows [description] when one is given. */
    fun votingPopup(model: VotingModel?, description: String?): InfoDialog = popup(
        model?.title,
        description ?: model?.let {
            // Formats the start time with a medium date and a short time in the device's default
            // locale. If there is neither a model nor a description, the default text is shown.
            ResourceUtils.getContext().getString(
                R.string.voting_popup_next,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it.startTimeInMillis))
            )
        } ?: ResourceUtils.getString(R.string.voting_popup_default)
    )

    /**
     * A null title, for example from defaultPopup or a model without one, uses the general popup
     * title.
     */
    private fun popup(title: String?, message: String) = InfoDialog(
        title ?: ResourceUtils.getString(R.string.voting_popup_title),
        message,
        InfoDialogAction(0, ResourceUtils.getString(R.string.dialog_ok))
    )
}
