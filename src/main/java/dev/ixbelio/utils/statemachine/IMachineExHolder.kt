/*
 * Forwards fire requests to the held machine; fire suspends and returns a combo element, while
 * fireAndForget does not suspend.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement

interface IMachineExHolder {

    val machine: IMachineEx

    suspend fun fire(combo: IComboElement): IComboElement {
        return machine.fire(combo)
    }

    fun fireAndForget(combo: IComboElement) {
        machine.fireAndForget(combo)
    }

}
