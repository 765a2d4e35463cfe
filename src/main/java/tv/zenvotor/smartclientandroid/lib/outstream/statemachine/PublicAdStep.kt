package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

internal fun OutstreamStateMachine.publicAdStep(
    scope: ExecutorScope,
) {
    publicAd = scope.eventData<OutstreamData.PublicAd>().publicAd
    adInfoEventType = publicAd?.info?.header?.type
    omidNewEvent(publicAd?.info?.header?.type)
    publicAd?.skipOffset?.let { skipOffset = it }
}
