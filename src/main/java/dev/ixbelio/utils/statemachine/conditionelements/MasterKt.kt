@file:JvmName("MasterKt")

package dev.ixbelio.utils.statemachine.conditionelements

/**
 * Returns a [ComboElement] with this master element as event element.
 *
 * @return  combo element with this master instance set as event element
 */
val IMaster.combo
    get() = ComboElement(this)
