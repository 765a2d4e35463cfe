package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl

/**
 * Transition to [OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN] – the browser
 * has been launched and we are waiting for the user to bring the app back to the foreground.
 */
internal fun BaseOutstreamStateMachine.expectAppReturn(
    dsl: MachineDsl,
    scope: ExecutorScope,
) = with(dsl) {
    // Carries the current state data forward, so any stored pre-dialog state stays available.
    OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN * scope.stateData()
}
