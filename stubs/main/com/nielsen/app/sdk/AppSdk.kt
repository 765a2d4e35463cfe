// Stand-in for the Nielsen App SDK (com.nielsen.app.sdk), which no registry serves. It measures and sends nothing:
// it keeps the viewing session that the calls describe and reports each call, with the session's data, to the
// app's notifier. Only the members that the app calls.
package com.nielsen.app.sdk

import android.content.Context
import org.json.JSONObject

/**
 * Ignores the context that the Nielsen SDK's constructor takes, and puts the config's appid at the
 * start of every report.
 */
class AppSdk(context: Context, private val config: JSONObject, private val notifier: (Long, Int, String) -> Unit) {

    private var metadata: JSONObject? = null
    private var playhead = 0L

    fun play(channelInfo: JSONObject) {
        report("play", channelInfo)
    }

    fun loadMetadata(contentMetadata: JSONObject) {
        metadata = contentMetadata
        report("loadMetadata", contentMetadata)
    }

    fun setPlayheadPosition(position: Long) {
        playhead = position
        report("setPlayheadPosition", position)
    }

    fun stop() = report("stop", playhead)

    fun end() {
        report("end", metadata)
        metadata = null
        playhead = 0L
    }

    private fun report(call: String, value: Any?) {
        notifier(System.currentTimeMillis(), EVENT_CALL, "${config.optString("appid")} $call $value")
    }

    companion object {
        const val EVENT_CALL = 0
    }
}
