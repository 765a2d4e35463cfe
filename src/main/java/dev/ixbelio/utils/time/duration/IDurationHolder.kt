package dev.ixbelio.utils.time.duration

/**
 * Anything that holds a span of time in milliseconds.
 */
interface IDurationHolder : Comparable<IDurationHolder> {

    val millis: Long

    val notZero: Boolean
        get() = millis != 0L

    fun toLong() = millis
}
