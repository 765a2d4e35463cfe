/*
 * Pairs a button label with the id that the dialog's receiver acts on.
 */
package dialogs

/**
 * A button of an InfoDialog. The id tells the receiver what the button was for.
 */
class InfoDialogAction(private val actionId: Int, val label: String) {
    fun actionId() = actionId
}
