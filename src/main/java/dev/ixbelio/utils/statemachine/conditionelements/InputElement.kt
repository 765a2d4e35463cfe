package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Sample implementation of [IInputElement] which takes two combo elements as parameter.
 *
 * @see IInputElement
 */
data class InputElement(
    override val event: IComboElement,
    override val state: IComboElement
) : IInputElement {
    /**
     * Gives the short form used in the "#IE" log line instead of the data class default.
     */
    override fun toString() = "IE($event, $state)"
}
