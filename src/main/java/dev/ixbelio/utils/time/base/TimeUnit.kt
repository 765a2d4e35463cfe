/*
 * Defines the units of a duration by their length in milliseconds and converts a count of one unit
 * into milliseconds. A helper also subtracts raw milliseconds from any duration holder.
 */
package dev.ixbelio.utils.time.base

import dev.ixbelio.utils.time.duration.DurationEx
import dev.ixbelio.utils.time.duration.IDurationEx
import dev.ixbelio.utils.time.duration.IDurationHolder

/**
 * Units of [DurationEx]. A month counts 30 days and a year 365. MS is another name of MILLI
 * ([isCloned]), so formatting skips it.
 */
enum class TimeUnit(val factorMillis: Long, val shortChar: String, val isCloned: Boolean = false) {
    MS(1, "ms", true),
    MILLI(1, "ms"),
    SECOND(1_000, "s"),
    MINUTE(60_000, "m"),
    HOUR(3_600_000, "h"),
    DAY(86_400_000, "d"),
    WEEK(604_800_000, "w"),
    MONTH(2_592_000_000, "M"),
    YEAR(31_536_000_000, "y")
}

/**
 * Multiplies the count by the unit's factor; for example, 3.toMillis(HOUR) gives 10_800_000. Very
 * large counts of large units leave the range of Long.
 */
fun Long.toMillis(unit: TimeUnit): Long = this * unit.factorMillis

/**
 * Gives a new DurationEx. The result is negative when millis is larger than the holder's own
 * value.
 */
operator fun IDurationHolder.minus(millis: Long): IDurationEx = DurationEx(this.millis - millis)
