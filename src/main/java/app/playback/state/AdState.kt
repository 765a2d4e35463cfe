/*
 * Emitted state asking observers to play the ad at adPosition.
 */
package app.playback.state

import s.AdPlacements

data class AdState(val adPosition: AdPlacements.AdPlacement) : PlayerState
