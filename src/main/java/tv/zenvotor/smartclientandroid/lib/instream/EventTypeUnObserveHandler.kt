/*
 * Passes each new SxAdInfoEventType to the state machine by launching onEventTypeChanged on the
 * machine's default scope.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.delegates.IOnChangedScope
import kotlinx.coroutines.launch
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType

internal class EventTypeUnObserveHandler(
    private val machine: InstreamStateMachine,
) : (IOnChangedScope<SxAdInfoEventType>, SxAdInfoEventType) -> Unit {

    override fun invoke(scope: IOnChangedScope<SxAdInfoEventType>, type: SxAdInfoEventType) {
        // This launch does not take eventMutex, so it may run alongside processEvent; the change
        // scope argument is unused.
        machine.defScope.launch {
            machine.onEventTypeChanged(type)
        }
    }

}
