/*
 * Extension helpers for reading from a ReceiveChannel. forEach runs in the caller's coroutine. map
 * and mapPrev each start a producer with launchEx that reads the source, sends transformed values
 * into a new channel and closes that channel through onFinally.
 */
package dev.ixbelio.utils.coroutines.channel

import dev.ixbelio.utils.coroutines.builder.launchEx
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

suspend inline fun <I> ReceiveChannel<out I>.forEach(
    block: (I) -> Unit
) {
    for (i in this) {
        // This check runs after each element is received, so once the coroutine is cancelled the
        // element already taken is dropped and block never sees it.
        if (!coroutineContext.isActive) {
            return
        } else {
            block.invoke(i)
        }
    }
}

suspend fun <I, O> ReceiveChannel<out I>.map(
    capacity: Int = Channel.RENDEZVOUS,
    transform: suspend (I) -> O
): Channel<O> {

    val newChannel = Channel<O>(capacity)
    // Closing in onFinally lets a consumer's for loop over the returned channel finish.
    launchEx(onFinally = { newChannel.close() }) {
        for (i in this@map) {
            // With the default RENDEZVOUS capacity, send suspends until a consumer receives, so
            // the producer runs in step with the reader.
            newChannel.send(transform.invoke(i))
        }
    }

    return newChannel
}

suspend fun <I, O> ReceiveChannel<out I>.mapPrev(
    capacity: Int = Channel.RENDEZVOUS,
    transform: suspend (I, I) -> O
): Channel<O> {

    // A null element also counts as having no previous value. Example: a source of 1, 2, 4 yields
    // transform(1,1), transform(1,2) and transform(2,4).
    var prevValue: I? = null
    val newChannel = Channel<O>(capacity)

    launchEx(onFinally = { newChannel.close() }) {
        for (i in this@mapPrev) {

            // the first element is paired with itself
            val prevValueToUse = prevValue ?: i

            val transformed = transform.invoke(prevValueToUse, i)

            newChannel.send(transformed)
            prevValue = i
        }
    }

    return newChannel
}
