package tv.zenvotor.smartclientandroid.lib.instream

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.delegates.IOnChangedScope
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent

internal class EventObservableHandler(
    private val machine: InstreamStateMachine,
) : (IOnChangedScope<InstreamEvent?>, InstreamEvent?) -> Unit {

    // Events are processed one at a time, guarded by the machine's event mutex.
    override fun invoke(scope: IOnChangedScope<InstreamEvent?>, event: InstreamEvent?) {
        // Processing is asynchronous: invoke returns before processEvent runs, and a null event is
        // passed through as is.
        machine.defScope.launchEx(
            mutex = machine.eventMutex
        ) {
            machine.processEvent(scope, event)
        }
    }
}
