/*
 * Writes info, debug and error lines to logcat under one tag. A null message is logged as empty
 * text.
 */
package logging

import android.util.Log

object Logger {
    private const val TAG = "Koeln50667"

    fun log(message: String?) {
        Log.i(TAG, message.orEmpty())
    }

    fun debug(message: String?) {
        Log.d(TAG, message.orEmpty())
    }

    /**
     * Lets Java callers pass only a message.
     */
    @JvmOverloads
    fun error(message: String?, throwable: Throwable? = null) {
        Log.e(TAG, message.orEmpty(), throwable)
    }
}
