// Stand-in for the IAB OM SDK video events (see Omid.kt): each call is recorded on its ad session.
package com.iab.omid.library.zenvotor.adsession.video

import com.iab.omid.library.zenvotor.adsession.AdSession

/**
 * PlayerState keeps two of the OM SDK's five player states and lacks MINIMIZED, EXPANDED and
 * FULLSCREEN.
 */
enum class PlayerState { NORMAL, COLLAPSED }

class VideoEvents private constructor(private val session: AdSession) {

    fun bufferStart() = session.report("bufferStart")
    fun bufferFinish() = session.report("bufferFinish")
    fun firstQuartile() = session.report("firstQuartile")
    fun midpoint() = session.report("midpoint")
    fun thirdQuartile() = session.report("thirdQuartile")
    fun complete() = session.report("complete")
    fun pause() = session.report("pause")
    fun resume() = session.report("resume")
    fun skipped() = session.report("skipped")
    fun volumeChange(volume: Float) = session.report("volumeChange $volume")
    fun playerStateChange(state: PlayerState) = session.report("playerStateChange $state")

    companion object {
        fun createVideoEvents(session: AdSession) = VideoEvents(session)
    }
}
