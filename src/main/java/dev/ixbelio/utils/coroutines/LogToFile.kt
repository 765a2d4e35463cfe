/*
 * Appends exception stack traces to a file in the temporary folder, on a coroutine off the
 * caller's thread.
 */
package dev.ixbelio.utils.coroutines

import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The file exceptions are appended to, in the temporary folder (the app's cache folder on Android).
 */
private val exceptionLogFile: File
    get() = File(System.getProperty("java.io.tmpdir"), "exceptions.log")

/**
 * Appends [e] with its stack trace to [exceptionLogFile], launched on the IO dispatcher in this
 * scope.
 */
fun CoroutineScope.logToFile(e: Throwable) = launch(Dispatchers.IO) {
    // Entry: current date, stack trace, newline; appendText creates the file if absent.
    exceptionLogFile.appendText("${Date()} ${e.stackTraceToString()}\n")
}
