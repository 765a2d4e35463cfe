package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl

internal suspend fun OutstreamStateMachine.requestAdStep(
    scope: ExecutorScope,
    dsl: MachineDsl
): OutstreamState? {
    dsl.clearPreviousChanges()
    adRequest = scope.eventData<OutstreamData.AdRequest>()
    val adSlot = adRequest?.adSlot ?: return null
    facade.loadAd(adSlot = adSlot)

    return OutstreamState.AD_TAG_REQUESTED
}
