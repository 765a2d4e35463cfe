package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

internal fun OutstreamStateMachine.completeSlotStep(
    scope: ExecutorScope,
): OutstreamState? {
    if (lastNonTimeUpdateEventType != SxEventType.ENDED && !wasSkipped) {
        val hasPlayed =
            scope.previousChanges.any {
                listOf(
                    OutstreamState.AD_TAG_LOADED,
                    OutstreamState.AD_SLOT_STARTED,
                ).contains(it.stateAfter.state)
            }
        if (!hasPlayed) {
            return null
        }
    }

    return OutstreamState.AD_SLOT_COMPLETED
}
