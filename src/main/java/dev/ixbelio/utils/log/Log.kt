/*
 * Turns each message into text, drops it by level or filter, then passes it along the element
 * chain, where decorators rewrite it and outputs write it. The chain starts with PrintLn alone.
 */
package dev.ixbelio.utils.log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logging front: a message below [logLevel] or refused by its filter is dropped; otherwise it
 * runs through the elements in the order they were added (decorators first, then outputs).
 */
object Log {

    var logLevel: LogLevel = LogLevel.VERBOSE

    /**
     * The call-origin decorator skips stack frames from this package, its own lambdas included.
     */
    private val LOG_PACKAGE = Log::class.java.name.substringBeforeLast('.')

    private val elements = mutableListOf<LogElement>(PrintLn)

    operator fun plusAssign(element: LogElement) {
        elements += element
    }

    /**
     * Removes every element; the flags add decorators that prefix the time, the thread name and
     * the calling code position.
     */
    fun clearElements(addTime: Boolean = false, addProcessName: Boolean = false, addCallOrigin: Boolean = false) {
        // This also removes PrintLn, so an output must be added with += afterwards. Each later
        // decorator wraps the earlier text, e.g. time then thread gives "[main] 12:00:00.000 msg".
        elements.clear()
        if (addTime) this += LogElement { _, msg ->
            "${SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())} $msg"
        }
        if (addProcessName) this += LogElement { _, msg -> "[${Thread.currentThread().name}] $msg" }
        if (addCallOrigin) this += LogElement { _, msg ->
            val origin = Throwable().stackTrace.firstOrNull { !it.className.startsWith(LOG_PACKAGE) }
            "(${origin?.fileName}:${origin?.lineNumber}) $msg"
        }
    }

    fun v(msg: Any? = "", filter: LogFilter = LogFilter.Companion.GENERIC()) = log(LogLevel.VERBOSE, msg, filter)

    fun d(msg: Any? = "", filter: LogFilter = LogFilter.Companion.GENERIC()) = log(LogLevel.DEBUG, msg, filter)

    fun i(msg: Any? = "", filter: LogFilter = LogFilter.Companion.GENERIC()) = log(LogLevel.INFO, msg, filter)

    fun w(msg: Any? = "", filter: LogFilter = LogFilter.Companion.GENERIC()) = log(LogLevel.WARNING, msg, filter)

    fun e(msg: Any? = "", filter: LogFilter = LogFilter.Companion.GENERIC()) = log(LogLevel.EXCEPTION, msg, filter)

    fun e(t: Throwable, msg: Any?, filter: LogFilter = LogFilter.Companion.GENERIC()) =
        log(LogLevel.EXCEPTION, "$msg\n${t.stackTraceToString()}", filter)

    private fun log(level: LogLevel, msg: Any?, filter: LogFilter) {
        val text = msg.toString()
        // Levels compare by declaration order: with logLevel INFO a DEBUG message is dropped
        // before the filter is asked.
        if (level < logLevel || !filter.pass(level, text)) return
        // Runs over a copy, so elements added while logging apply from the next call; the first
        // null skips the remaining elements.
        elements.toList().fold<LogElement, String?>(text) { m, element -> m?.let { element.log(level, it) } }
    }
}
