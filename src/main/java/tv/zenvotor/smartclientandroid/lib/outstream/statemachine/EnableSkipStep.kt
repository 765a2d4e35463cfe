package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

internal fun OutstreamStateMachine.enableSkipStep(
) {
    adOverlayContainer.skipVisible = true
}
