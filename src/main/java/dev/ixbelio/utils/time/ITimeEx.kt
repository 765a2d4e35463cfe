/*
 * Wraps an epoch-millisecond Long as an ITimeEx through toTime, so that two times compare by their
 * millis alone.
 */
package dev.ixbelio.utils.time

/**
 * A point in time in epoch milliseconds, ordered by [millis].
 */
interface ITimeEx : Comparable<ITimeEx> {

    val millis: Long

    override fun compareTo(other: ITimeEx) = millis.compareTo(other.millis)
}

private data class TimeEx(override val millis: Long) : ITimeEx

fun Long.toTime(): ITimeEx = TimeEx(this)
