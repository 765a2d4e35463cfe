/*
 * Keeps recent log messages in one FiFo per level, sized by MAX_MESSAGES_PER_LEVEL, and renders
 * them as HTML font-coloured lines. addMsg stores each message on a coroutine, then rebuilds the
 * formatted list and passes it to every registered listener. Changing logLevel clears all buffers.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.coroutines.builder.launchEx
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogLevel
import dev.ixbelio.utils.misc.FiFo
import dev.ixbelio.utils.time.ITimeEx
import dev.ixbelio.utils.time.toTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.Delegates

object LogCache {

    private const val MAX_MESSAGES_PER_LEVEL = 128

    private val scope = DefaultCoroutineScope(LogCache::class.java.simpleName)

    private val cache = ConcurrentHashMap<LogLevel, FiFo<Pair<ITimeEx, String>>>()

    /**
     * Any assignment, even of the current value, calls reset and drops every cached message.
     */
    var logLevel by Delegates.observable(Log.logLevel) { _, _, _ -> reset() }

    private val listeners = ArrayList<(List<String>) -> Unit>()

    init {
        // Fills the map with a buffer per level so the lookup in addMsg finds one.
        reset()
    }

    private fun getColor(level: LogLevel) = when (level) {
        LogLevel.VERBOSE -> "#4169E1"
        LogLevel.DEBUG -> "#6B8E23"
        LogLevel.INFO -> "#FF8C00"
        LogLevel.WARNING -> "#FF0000"
        LogLevel.EXCEPTION -> "#FF00FF"
    }

    fun addMsg(level: LogLevel, msg: String, timestamp: Long = System.currentTimeMillis()) {
        scope.launchEx {
            cache[level]?.put(timestamp.toTime() to msg)
            getMessagesFormatted().apply {
                listeners.forEach { it(this) }
            }
        }.asUnit()
    }

    /**
     * Returns the live list, so callers register or remove listeners by changing it directly.
     */
    fun getListener() = listeners

    /**
     * Keeps only levels at or above logLevel, then merges them and sorts by timestamp, so messages
     * of different levels appear in time order.
     */
    fun getMessagesFormatted() = cache
        .filter { it.key >= logLevel }
        .flatMap { entry -> entry.value.map { Triple(entry.key, it.first, it.second) } }
        .sortedBy { it.second }
        .map { message ->
            "<font color=\"" +
                    getColor(message.first) +
                    "\">" +
                    SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(Date(message.second.millis)) +
                    " " +
                    message.first.short +
                    ": " +
                    message.third +
                    "</font>"
        }

    fun reset() {
        cache.clear()
        LogLevel.values().forEach { level -> cache[level] = FiFo(MAX_MESSAGES_PER_LEVEL) }
    }
}
