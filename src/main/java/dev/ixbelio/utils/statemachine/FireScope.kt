/*
 * Posts events to a machine by setting its event property through delegation, converting an IEvent
 * to a combo first; the sync variants then suspend until processing finishes.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IEvent
import dev.ixbelio.utils.statemachine.conditionelements.combo

class FireScope(machine: IMachineEx) : IMachineEx by machine {

    fun event(event: IEvent) {
        event(event.combo)
    }

    suspend fun eventSync(event: IEvent) {
        eventSync(event.combo)
    }

    fun event(event: IComboElement) {
        this.event = event
    }

    suspend fun eventSync(event: IComboElement) {
        event(event)
        suspendUtilProcessingFinished()
    }

}

/**
 * Builds a new scope on each access.
 */
inline val IMachineEx.fire get() = FireScope(this)
