package dev.ixbelio.utils.coroutines.channel.pipeline

/**
 * Builds a new [LogContext] on each access, so it always uses the current id.
 */
val <T> T.Log: ILogContext where T : Identity get() = LogContext(this.id)
