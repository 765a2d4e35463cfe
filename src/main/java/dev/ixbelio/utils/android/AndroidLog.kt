package dev.ixbelio.utils.android

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.log.LogElement
import dev.ixbelio.utils.log.LogLevel
import dev.ixbelio.utils.log.PrintLn

/**
 * Log implementation for Android apps.
 */
object AndroidLog : LogElement {

    var tag = ""

    /**
     * Initializes the logging system.
     *
     * @param tag Tag used for all logs; if null the current tag is kept.
     * @param addTime If true, prepend timestamp to messages.
     * @param addCallOrigin If true, include call origin info in messages.
     * @param useSystemOut If true, use standard output streams instead of android.util.Log.
     * @param logLevel Minimum log level; not applied by this method.
     */
    fun initialize(
        tag: String? = null,
        addTime: Boolean = false,
        addCallOrigin: Boolean = false,
        useSystemOut: Boolean = false,
        logLevel: LogLevel = LogLevel.WARNING
    ) {
        // A null tag keeps the previous one, so later calls can change other options without
        // losing it.
        this.tag = tag ?: this.tag
        // Elements are cleared before the output below is added, so only PrintLn or this object is
        // registered.
        Log.clearElements(
            addTime = addTime,
            addProcessName = true,
            addCallOrigin = addCallOrigin
        )
        Log += if (useSystemOut) PrintLn else this
    }

    /**
     * Logs a message with the given [LogLevel].
     */
    override fun log(level: LogLevel?, msg: String) = msg.also {
        // A null level falls back to info.
        when (level) {
            LogLevel.VERBOSE -> android.util.Log.v(tag, msg)
            LogLevel.DEBUG -> android.util.Log.d(tag, msg)
            LogLevel.INFO -> android.util.Log.i(tag, msg)
            LogLevel.WARNING -> android.util.Log.w(tag, msg)
            LogLevel.EXCEPTION -> android.util.Log.e(tag, msg)
            else -> android.util.Log.i(tag, msg)
        }
    }
}
