/*
 * Mutable holders for one log call's inputs, starting empty with a GENERIC filter; LogEContext
 * adds an optional throwable.
 */
package dev.ixbelio.utils.log

/** Message and filter of one log call, built up before it is written. */
open class LogContext {
    var m: String = ""
    var f: LogFilter = LogFilter.Companion.GENERIC()
}

/** A [LogContext] that may carry the [throwable] to log with the message. */
class LogEContext : LogContext() {
    var throwable: Throwable? = null
}
