/*
 * Defines the closed set of states of the outstream ad flow as singleton objects of a sealed
 * class, so a `when` over them can be exhaustive. Plain states are direct objects. The media and
 * click-through sub-states extend their own sealed subclasses and sit inside StateGroup objects,
 * each built from that subclass's KClass.
 */
package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.conditionelements.State
import dev.ixbelio.utils.statemachine.conditionelements.StateGroup

/**
 * States of the outstream ad flow; MEDIA_ACTIVE and CLICK_THROUGH_ACTIVE group their sub-states.
 */
sealed class OutstreamState : State() {
    object IDLE : OutstreamState()
    object AD_TAG_REQUESTED : OutstreamState()
    object AD_TAG_LOADED : OutstreamState()
    object AD_SLOT_STARTED : OutstreamState()
    object MEDIA_LOADED : OutstreamState()
    object MEDIA_ENDED : OutstreamState()
    object AD_SKIPPED : OutstreamState()
    object AD_SLOT_COMPLETED : OutstreamState()
    object AD_SLOT_FAILED : OutstreamState()

    sealed class MediaActive : OutstreamState()
    /**
     * MEDIA_ACTIVE is itself a StateGroup, not an OutstreamState. Its children reach
     * OutstreamState through MediaActive, so a new media sub-state must extend MediaActive to
     * belong to this group.
     */
    object MEDIA_ACTIVE : StateGroup<MediaActive>(MediaActive::class) {
        object MEDIA_PLAYING : MediaActive()
        object MEDIA_BUFFERING : MediaActive()
        object MEDIA_PAUSED : MediaActive()
    }

    sealed class ClickThroughActive : OutstreamState()
    object CLICK_THROUGH_ACTIVE : StateGroup<ClickThroughActive>(ClickThroughActive::class) {
        object CLICK_THROUGH_DIALOG_OPENED : ClickThroughActive()
        object CLICK_THROUGH_EXPECT_BROWSER_OPEN : ClickThroughActive()
        object CLICK_THROUGH_EXPECT_APP_RETURN : ClickThroughActive()
    }
}
