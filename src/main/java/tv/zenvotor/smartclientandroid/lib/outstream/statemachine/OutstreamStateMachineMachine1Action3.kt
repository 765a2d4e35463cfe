package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.ExecutorScope

class OutstreamStateMachineMachine1Action3(val owner: OutstreamStateMachineMachine1) {

    suspend operator fun invoke(ex: ExecutorScope): OutstreamState? {
        owner.stateMachine.run {
            // The cast throws if the event data is not a MediaUrl.
            mediaUrl = (ex.eventData() as OutstreamData.MediaUrl).url

            // If the url is null, this returns null without loading anything or changing
            // visibility.
            return mediaUrl?.let {
                playerWrapper.loadAd(it)
                adOverlayContainer.isVisible = true
                playerWrapper.playWhenReady = true
                OutstreamState.MEDIA_LOADED
            }
        }
    }
}
