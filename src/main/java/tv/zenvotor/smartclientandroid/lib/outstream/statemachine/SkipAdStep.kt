package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

internal suspend fun OutstreamStateMachine.skipAdStep(): OutstreamState {
    skipAd()
    return OutstreamState.AD_SKIPPED
}
