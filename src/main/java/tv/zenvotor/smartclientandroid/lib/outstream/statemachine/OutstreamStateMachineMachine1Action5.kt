package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

class OutstreamStateMachineMachine1Action5(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke(ex: ExecutorScope) {
        val variant = (ex.eventData() as OutstreamData.Variant).variant
        // The progress bar is shown only for variants that are listed in
        // config.variantsWithProgress.
        owner.stateMachine.adOverlayContainer.progressVisible =
            owner.stateMachine.config.variantsWithProgress.contains(variant)
        // Click-through is re-synced after the overlay has changed.
        owner.stateMachine.syncClickThroughActive()
    }
}
