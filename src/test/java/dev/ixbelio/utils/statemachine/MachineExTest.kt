/*
 * Drives MachineEx with a small state model. Each condition pairs an event, optionally with typed
 * data (event * Url), and a state or StateGroup with an action that either only runs (exec) or
 * also sets the next state (execAndSet). Conditions are tried in declaration order and the first
 * match wins. fire returns the resulting state, fireAndForget queues an event that
 * suspendUtilProcessingFinished waits out, and states record their activation changes in a shared
 * list.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.Data
import dev.ixbelio.utils.statemachine.conditionelements.IEvent
import dev.ixbelio.utils.statemachine.conditionelements.State
import dev.ixbelio.utils.statemachine.conditionelements.StateGroup
import dev.ixbelio.utils.statemachine.conditionelements.Type
import dev.ixbelio.utils.statemachine.conditionelements.combo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class MachineExTest {

    enum class Event : IEvent { START, LOAD, PAUSE, FAIL }

    data class Url(val url: String) : Data() {
        /**
         * With its companion as Type<Url>, a condition can write Event.LOAD * Url to require Url
         * data on the event.
         */
        companion object : Type<Url>(Url::class)
    }

    /** Records every activation change of the states. */
    sealed class TestState : State() {
        /**
         * Records each leave (false) and each enter (true), so the list shows the order of
         * transitions.
         */
        override fun OnStateChanged.activeStateChanged(isActive: Boolean) {
            changes += "${this@TestState}=$isActive"
        }

        object IDLE : TestState()
        object LOADED : TestState()
        sealed class Active : TestState()
        object ACTIVE : StateGroup<Active>(Active::class) {
            object PLAYING : Active()
            object PAUSED : Active()
        }

        companion object {
            /**
             * The list lives in the companion and outlives a test instance, which is why the first
             * test clears it before use.
             */
            val changes = mutableListOf<String>()
        }
    }

    /**
     * These are per instance, so each test starts from an empty list and zero.
     */
    private val loaded = mutableListOf<String>()
    private var entered = 0

    /**
     * The machine runs in the scope the test passes in. For LOAD with a Url in PAUSED, the
     * record-only rule matches before the general ACTIVE one. FAIL matches in any state and
     * throws. The state-only LOADED rule ran once when the machine reached LOADED, as entered == 1
     * shows.
     */
    private fun machine(scope: CoroutineScope) = MachineEx(TestState.IDLE, scope) {
        +Event.START + TestState.IDLE execAndSet { TestState.ACTIVE.PLAYING }
        +Event.PAUSE + TestState.ACTIVE execAndSet { TestState.ACTIVE.PAUSED }
        +Event.LOAD * Url + TestState.ACTIVE.PAUSED exec { loaded += eventData<Url>().url }
        +Event.LOAD * Url + TestState.ACTIVE execAndSet { TestState.LOADED * eventData<Url>() }
        +Event.FAIL exec { error("action fails") }
        +TestState.LOADED exec { entered++ }
    }

    @Test
    fun machineMovesOnFiredEventsRunsConditionsAndReportsChanges() = runTest {
        TestState.changes.clear()
        // backgroundScope is cancelled when runTest ends, so the machine's coroutines do not keep
        // the test open.
        val machine = machine(backgroundScope)

        assertEquals(TestState.ACTIVE.PLAYING.combo, machine.fire(Event.START.combo))
        machine.fireAndForget(ComboElement(Event.LOAD, Url("a")))
        // Waits until the queued LOAD has been processed before the state is read.
        machine.suspendUtilProcessingFinished()

        assertEquals(ComboElement(TestState.LOADED, Url("a")), machine.state)
        assertEquals(1, entered)
        // PLAYING=false, then LOADED=true: LOAD in PLAYING matched the ACTIVE rule, which set
        // LOADED with the event's Url as its data.
        assertEquals(listOf("IDLE=false", "PLAYING=true", "PLAYING=false", "LOADED=true"), TestState.changes)
        assertEquals(ComboElement(Event.LOAD, Url("a")), machine.event)
    }

    @Test
    fun conditionsMatchByStateGroupDataTypeAndOrderAndFailuresKeepTheState() = runTest {
        val machine = machine(backgroundScope)

        // no condition for PAUSE in IDLE, nor for LOAD without its data
        assertEquals(TestState.IDLE.combo, machine.fire(Event.PAUSE.combo))
        machine.fire(Event.START.combo)
        // A LOAD without data does not meet the Url requirement, so no rule matches and PLAYING
        // stays.
        assertEquals(TestState.ACTIVE.PLAYING.combo, machine.fire(Event.LOAD.combo))
        assertEquals(TestState.ACTIVE.PAUSED.combo, machine.fire(Event.PAUSE.combo))
        // the first matching condition wins: in PAUSED the url is only recorded
        assertEquals(TestState.ACTIVE.PAUSED.combo, machine.fire(ComboElement(Event.LOAD, Url("b"))))
        assertEquals(listOf("b"), loaded)
        // The throwing action leaves the state as it was, and fire still returns it. The PAUSE
        // after it shows that the machine keeps working.
        assertEquals(TestState.ACTIVE.PAUSED.combo, machine.fire(Event.FAIL.combo))
        assertEquals(TestState.ACTIVE.PAUSED.combo, machine.fire(Event.PAUSE.combo))
    }
}
