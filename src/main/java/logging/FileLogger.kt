/*
 * Logs each error at once and keeps it in a buffer. flush appends all buffered lines to log.txt in
 * one write, one message per line.
 */
package logging

import androidx.lifecycle.MutableLiveData
import rtl2.whitelabel.AppController
import java.io.File

/**
 * Keeps the errors the app reports and writes them to the log file in the app's files on [flush].
 */
object FileLogger {
    private val pending = ArrayList<String>()

    fun logError(message: String) {
        Logger.error(message)
        // The lock lets other threads log while a flush is running.
        synchronized(pending) { pending.add(message) }
    }

    fun logGenericError() = logError("An error occurred")

    fun flush() {
        // The lines are taken and cleared under the lock, so a line logged during the write waits
        // for the next flush.
        val lines = synchronized(pending) { pending.toList().also { pending.clear() } }
        if (lines.isNotEmpty()) File(AppController.getAppContext().filesDir, "log.txt").appendText(lines.joinToString("\n", postfix = "\n"))
    }

    fun <T> createLiveData() = MutableLiveData<T>()
}
