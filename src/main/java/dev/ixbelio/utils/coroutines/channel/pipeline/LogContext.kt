/*
 * Sends each message to Log at the same level, prefixed by the id, so id "A" and message "x" log
 * "A -> x".
 */
package dev.ixbelio.utils.coroutines.channel.pipeline

import dev.ixbelio.utils.log.Log

data class LogContext(override var id: String) : ILogContext {

    override fun v(msg: String) = Log.v("$id -> $msg")

    override fun d(msg: String) = Log.d("$id -> $msg")

    override fun i(msg: String) = Log.i("$id -> $msg")

    override fun w(msg: String) = Log.w("$id -> $msg")

    override fun e(msg: String) = Log.e("$id -> $msg")
}

/**
 * Creates a new LogContext from the current id on every access.
 */
val <T> T.Log: ILogContext where T : Identity get() = LogContext(this.id)
