package dev.ixbelio.utils.coroutines

import dev.ixbelio.utils.time.duration.IDurationEx
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs [block] within the given [timeout]. If the timeout is `null`,
 * the block runs without any timeout. If the timed run expires or yields `null`,
 * [block] is run once more without a timeout.
 *
 * @param timeout the maximum duration for the timed run of [block]
 * @param block the suspending computation to execute
 * @return the result of [block]
 */
suspend inline fun <T> withTimeout(
    timeout: IDurationEx?,
    noinline block: suspend () -> T,
): T = timeout?.let { withTimeoutOrNull(it.millis) { block() } } ?: block()
