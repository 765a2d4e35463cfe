package dialogs

/**
 * A message with up to three buttons, shown by a Router.
 */
class InfoDialog(val title: String?, val message: String?, vararg val actions: InfoDialogAction)
