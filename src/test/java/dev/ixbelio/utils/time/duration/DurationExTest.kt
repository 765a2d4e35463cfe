/*
 * Checks the duration extensions: builders from numbers, conversion to millis, comparison with
 * durations and with plain numbers, arithmetic with plain numbers as milliseconds and two text
 * formats. It also checks equality with another IDurationEx inside a hash set.
 */
package dev.ixbelio.utils.time.duration

import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.base.minus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DurationExTest {

    @Test
    fun durationsConvertCompareAndFormat() {
        assertEquals(90_000L, 90.seconds.millis)
        assertEquals(25.milliseconds, 25.toDuration(TimeUnit.MILLI))
        assertEquals(1.5.hours, 1.hours)
        assertTrue(1.minutes < 90.seconds)
        // A plain number counts as milliseconds: 120_000 > 100_000.
        assertTrue(2.minutes > 100_000)
        assertEquals(1.minutes, min(90.seconds, 1.minutes))
        assertEquals(90.seconds, max(90.seconds, 1.minutes))
        assertEquals(700.milliseconds, 1.seconds - 300)
        assertTrue((1.seconds - 1_000).notZero.not())
        assertEquals("1d 2h 5s", (1.days.millis + 2.hours.millis + 5.seconds.millis).toDuration().toString())
        // 403 days = 365 + 30 + 7 + 1, and 3_661_001 ms = 1h + 1m + 1s + 1ms, so each unit appears
        // once.
        assertEquals("1y 1M 1w 1d 1h 1m 1s 1ms", (365 + 30 + 7 + 1).days.millis.plus(3_661_001).toDuration().formatDuration())
        assertEquals("", 0.toDuration().formatDuration())
    }

    @Test
    fun durationIsFoundInAHashSetHoldingAnEqualDuration() {
        val other = object : IDurationEx {
            override val millis = 25L
            override fun hashCode() = millis.hashCode()
        }
        // After matching hashes, HashSet.contains calls 25.milliseconds.equals(other). The
        // duration's equals must therefore accept any IDurationEx with equal millis, and its
        // hashCode must equal millis.hashCode().
        assertTrue(25.milliseconds in hashSetOf<IDurationEx>(other))
    }
}
