/*
 * Marker request that only raises adInProgress; toString labels it in logs.
 */
package app.playback.state

class AdPlayingState : PlayerState {
    override fun toString(): String = "AdPlayingState()"
}
