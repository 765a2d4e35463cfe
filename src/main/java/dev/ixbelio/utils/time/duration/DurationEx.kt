/*
 * Holds a duration as a Long count of milliseconds, built from a number and a TimeUnit; equality,
 * hash and text all come from that count, and the Number properties are shorthand for the
 * unit-taking constructor.
 */
package dev.ixbelio.utils.time.duration

import dev.ixbelio.utils.misc.castSafe
import dev.ixbelio.utils.time.TimeParseHelper
import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.base.toMillis

class DurationEx private constructor(
    override val millis: Long = 0
) : IDurationEx {

    /**
     * value.toLong() runs before the unit conversion, so fractions are cut off first: 1.5 with
     * SECOND becomes 1 second.
     */
    constructor(value: Number, timeUnit: TimeUnit = TimeUnit.MS) : this(value.toLong().toMillis(timeUnit))

    companion object : TimeParseHelper()

    override fun equals(other: Any?): Boolean {
        return other?.castSafe<IDurationEx>()?.let { millis == it.millis } == true
    }

    override fun hashCode(): Int {
        return millis.hashCode()
    }

    override fun toString(): String {
        return formatDuration()
    }
}

fun Number.toDuration() = toDuration(TimeUnit.MS)

fun Number.toDuration(unit: TimeUnit) = DurationEx(toLong(), unit)

/**
 * The private constructor is not visible here, so this call goes through the public one with the
 * default MS unit.
 */
fun IDurationHolder.toDuration(): IDurationEx = DurationEx(millis)

val Number.milliseconds: IDurationEx get() = toDuration(TimeUnit.MILLI)

val Number.seconds: IDurationEx get() = toDuration(TimeUnit.SECOND)

val Number.minutes: IDurationEx get() = toDuration(TimeUnit.MINUTE)

val Number.hours: IDurationEx get() = toDuration(TimeUnit.HOUR)

val Number.days: IDurationEx get() = toDuration(TimeUnit.DAY)

val Number.weeks: IDurationEx get() = toDuration(TimeUnit.WEEK)

val Number.months: IDurationEx get() = toDuration(TimeUnit.MONTH)

val Number.years: IDurationEx get() = toDuration(TimeUnit.YEAR)
