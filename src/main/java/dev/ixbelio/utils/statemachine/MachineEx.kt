/*
 * A single consumer coroutine first runs the builder, then takes queued events one by one and
 * follows entry conditions until the state settles. Callers enqueue through fire, fireAndForget or
 * the event setter. A pending counter tracks unfinished events, and each fire call gets a deferred
 * that carries back the resulting state.
 */
package dev.ixbelio.utils.statemachine

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogFilter
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IState
import dev.ixbelio.utils.statemachine.conditionelements.combo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State machine whose conditions [builder] adds. Events are processed one at a time, in the order
 * they are fired, in [scope]; events fired before the builder has finished wait for it.
 */
class MachineEx(
    initialState: IState,
    scope: CoroutineScope,
    builder: suspend MachineDsl.() -> Unit
) : IMachineEx {

    companion object {

        /** From INFO on state changes are logged, from DEBUG on also the matching of elements. */
        var debugLevel = DebugLevel.NONE

        enum class DebugLevel { NONE, INFO, DEBUG }
    }

    /** The current state with its data. */
    var state: IComboElement = initialState.combo
        private set

    internal val previousChanges = mutableListOf<OnStateChanged>()

    private val dsl = MachineDsl(this)

    /**
     * Unlimited capacity, so trySend never fails on a full buffer and enqueue does not suspend.
     */
    private val queue = Channel<Pair<IComboElement, CompletableDeferred<IComboElement>?>>(Channel.UNLIMITED)

    private val pending = MutableStateFlow(0)

    /**
     * Starts as the initial state and then holds the last event fired, not the last one processed.
     */
    private var lastEvent: IComboElement = state

    override var event: IComboElement
        get() = lastEvent
        set(value) = enqueue(value, null)

    init {
        scope.launch {
            // Runs before the loop, so events sent earlier wait in the channel until every
            // condition is registered.
            dsl.builder()
            for ((event, result) in queue) {
                // A failing action keeps the state and leaves the machine running.
                val newState = try {
                    process(event)
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the scope ends the loop instead of being logged
                    // as a failed event.
                    throw e
                } catch (t: Throwable) {
                    Log.e(t, "processing $event failed")
                    state
                }
                result?.complete(newState)
                // Decremented after completing the deferred, so suspendUtilProcessingFinished
                // resumes only once the result is out.
                pending.update { it - 1 }
            }
        }
    }

    override suspend fun suspendUtilProcessingFinished() {
        pending.first { it == 0 }
    }

    override suspend fun fire(event: IComboElement): IComboElement =
        CompletableDeferred<IComboElement>().also { enqueue(event, it) }.await()

    override fun fireAndForget(event: IComboElement) = enqueue(event, null)

    private fun enqueue(event: IComboElement, result: CompletableDeferred<IComboElement>?) {
        lastEvent = event
        // Counted before sending, so the counter cannot read zero while an event waits in the
        // channel.
        pending.update { it + 1 }
        queue.trySend(event to result)
    }

    /**
     * Moves to the state the matching condition gives, then runs the entry actions of each state
     * entered, which may move on again.
     */
    private suspend fun process(event: IComboElement): IComboElement {
        var cause = event
        var next = dsl.findStateForEvent(event, state, previousChanges.toList())
        // E.g. in state A, event E gives B, B's entry condition gives C and C's gives C: the
        // changes (A,E,B) and (B,B,C) are recorded and C is returned. The loop ends only when a
        // lookup returns the state it got.
        while (next != state) {
            val change = OnStateChanged(state, cause, next)
            previousChanges += change
            // Only a change of master notifies the states left and entered; a change of data alone
            // tells neither.
            if (state.master != next.master) {
                state.state?.run { change.activeStateChanged(false) }
                next.state?.run { change.activeStateChanged(true) }
            }
            Log.i("$change", LogFilter.Companion.GENERIC(disableLog = debugLevel < DebugLevel.INFO))
            state = next
            cause = next
            next = dsl.findStateForEvent(next, next, previousChanges.toList())
        }
        return state
    }
}
