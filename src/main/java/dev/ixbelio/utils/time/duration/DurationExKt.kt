package dev.ixbelio.utils.time.duration

import dev.ixbelio.utils.time.base.TimeUnit

fun Number.toDuration() = toDuration(TimeUnit.MS)

/**
 * Fractions are dropped before scaling, so 1.5.hours equals 1.hours.
 */
fun Number.toDuration(unit: TimeUnit) = DurationEx(toLong(), unit)

/**
 * Only millis is carried over from the holder.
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
