package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Basic implementation of [IComboElement].
 */
data class ComboElement(
    override val master: IMaster,
    override val slave: ISlave? = null
) : IComboElement
