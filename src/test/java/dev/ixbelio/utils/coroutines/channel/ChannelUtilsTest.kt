/*
 * Checks that map and mapPrev pass on every element of a prefilled, closed channel and close after
 * it, so toList returns the whole mapped list.
 */
package dev.ixbelio.utils.coroutines.channel

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelUtilsTest {

    /**
     * Capacity equals the value count, so each trySend succeeds with no receiver waiting.
     */
    private fun channelOf(vararg values: Int) = Channel<Int>(values.size).apply {
        values.forEach { trySend(it) }
        close()
    }

    @Test
    fun mappedChannelsCarryEveryElementAndCloseWithTheirInput() = runBlocking {
        // the timeout only keeps a hanging consumer from blocking the run
        withTimeout(10_000) {
            assertEquals(listOf(2, 4, 6), channelOf(1, 2, 3).map { it * 2 }.toList())
            // Three inputs give three outputs, so the first value is paired with itself: 1-1=0,
            // 2-1=1, 4-2=2.
            assertEquals(listOf(0, 1, 2), channelOf(1, 2, 4).mapPrev { prev, value -> value - prev }.toList())
        }
    }
}
