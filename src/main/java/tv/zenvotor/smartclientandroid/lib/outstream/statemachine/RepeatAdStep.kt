package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

internal fun OutstreamStateMachine.repeatAdStep(
): OutstreamState {

    timeUpdateDispatcher.setActive(flag = true)
    eventRequester.setActive(flag = true)
    visibilityObserver.setObservingRequested(flag = true)

    repeatAd()

    return OutstreamState.AD_SLOT_STARTED
}
