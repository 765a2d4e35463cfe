package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

internal fun OutstreamStateMachine.repeatAdStep(
): OutstreamState {

    timeUpdateDispatcher.active = true
    eventRequester.active = true
    visibilityObserver.observingRequested = true

    repeatAd()

    return OutstreamState.AD_SLOT_STARTED
}
