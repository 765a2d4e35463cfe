/*
 * A single entry point that configures AndroidLog in one call, with a tag taken from the given
 * context and a console switch read from a compile-time constant.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import android.content.Context

import dev.ixbelio.utils.android.AndroidLog

/**
 * Sets up the SDK's logging: to Logcat under the app's package name, or to the console when
 * [Constants.SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE] is set.
 */
object Log {
    fun initialize(context: Context) = AndroidLog.initialize(
        tag = context.packageName,
        useSystemOut = Constants.SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE
    )
}
