package dev.ixbelio.utils

/**
 * Library-wide defaults; the coroutine builders and the json converter read them when called.
 */
object UtilsSettings {

    /** Print caught exceptions with their stack trace to stderr. */
    var PRINT_EXCEPTIONS = true

    /** Append caught exceptions to the log file (see [dev.ixbelio.utils.coroutines.logToFile]). */
    var LOG_EXCEPTIONS = false
}
