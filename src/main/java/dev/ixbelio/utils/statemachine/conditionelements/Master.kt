package dev.ixbelio.utils.statemachine.conditionelements

import dev.ixbelio.utils.misc.getName

/**
 * Abstraction of a master condition element, which is used inside conditions.
 *
 * The [toString] function is overridden for proper logging.
 *
 * @constructor
 * Return a new instance of a master condition element.
 */
abstract class Master : ConditionElement(), IMaster {

    /**
     * Only the class name is shown, so log lines name the master's kind rather than an instance.
     */
    override fun toString() = this::class.getName()
}

/**
 * Returns a [ComboElement] with this master element as event element.
 *
 * @return  combo element with this master instance set as event element
 */
val IMaster.combo
    get() = ComboElement(this)
