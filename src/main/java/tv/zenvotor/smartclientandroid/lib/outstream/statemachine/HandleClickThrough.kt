package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import androidx.fragment.app.FragmentManager

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.statemachine.ExecutorScope
import dev.ixbelio.utils.statemachine.MachineDsl
import dev.ixbelio.utils.statemachine.conditionelements.ComboElement
import dev.ixbelio.utils.statemachine.conditionelements.IComboElement

import tv.zenvotor.smartclientandroid.lib.dto.SxClickType
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ClickThroughDialog

/**
 * Handles a user click on the outstream and determines whether a confirmation
 * dialog must be shown or the browser can open immediately.
 *
 * Two scenarios:
 *
 *  A) [SxClickType.CLICKABLE_ON_FULL_AREA]
 *     → no dialog; open the click-through URL right away and wait for
 *       the browser to open.
 *
 *  B) [SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG]
 *     → let the optional app-defined click-through listener handle the click,
 *       otherwise show a confirmation dialog.
 */
internal suspend fun BaseOutstreamStateMachine.handleClickThrough(
    dsl: MachineDsl,
    scope: ExecutorScope,
): IComboElement? {
    // Any click type other than the two handled here yields null, so the click causes no
    // transition.
    return when (config.clickType) {

        // ── A) click-through without confirmation ─────────────────────────
        SxClickType.CLICKABLE_ON_FULL_AREA -> {
            // Playback is marked inactive before asking for the URL. If no URL comes back, it is
            // set active again so the ad keeps playing.
            isPlaybackActive = false
            val url = facade.clickThrough()
            if (url != null) {
                openWebBrowser(url)
                with(dsl) {
                    // The current state is stored as the state data, as for the dialog below, so the
                    // return to the app can restore it.
                    OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN *
                            OutstreamData.BeforeDialogPlaybackState(scope.state.state!!)
                }
            } else {
                Log.e("NO URL FOR CLICK THROUGH PROVIDED")
                isPlaybackActive = true
                null
            }
        }

        // ── B) click-through WITH confirmation dialog ─────────────────────
        SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG -> {
            // Playback stays inactive until a decision arrives. The listener and the dialog both
            // report through the same ON_USER_CLICK_THROUGH_DECISION event.
            isPlaybackActive = false

            // If the app-defined listener handles the click, no dialog is shown.
            val handledByListener = config.clickThroughListener?.invoke { accepted ->
                dsl.fireAndForget(
                    ComboElement(
                        OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION,
                        OutstreamData.ClickThroughDecision(accepted)
                    )
                )
            } == true

            // A missing listener yields null, which is not true, so the dialog shows unless a
            // listener returns true.
            if (!handledByListener) {
                ClickThroughDialog.newInstance(context, config) { accepted ->
                    dsl.fireAndForget(
                        ComboElement(
                            OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION,
                            OutstreamData.ClickThroughDecision(accepted)
                        )
                    )
                }.show(getKoin().get<FragmentManager>())
            }

            // Remember the current state so we can restore it if
            // the user cancels the dialog.
            with(dsl) {
                // Requires a non-null current state. It is stored as the state data so a decline
                // or a missing URL can return to it.
                OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED *
                        OutstreamData.BeforeDialogPlaybackState(scope.state.state!!)
            }
        }

        // ── default: click-through not handled ──────────────────────────────
        else -> null
    }
}
