/*
 * Gives any span held in milliseconds a zero check and a Long view. The list helpers pick or order
 * such spans by their millis.
 */
package dev.ixbelio.utils.time.duration

/**
 * Anything that holds a span of time in milliseconds.
 */
interface IDurationHolder : Comparable<IDurationHolder> {

    val millis: Long

    /**
     * A negative span also counts as not zero.
     */
    val notZero: Boolean
        get() = millis != 0L

    fun toLong() = millis
}

/**
 * Both return null for an empty list.
 */
fun <T : IDurationHolder> List<T>.latest(): T? = maxByOrNull { it.millis }

fun <T : IDurationHolder> List<T>.oldest(): T? = minByOrNull { it.millis }

/**
 * sortedBy is stable, so equal millis keep their list order.
 */
fun <T : IDurationHolder> List<T>.sort(): List<T> = sortedBy { it.millis }

/**
 * Puts the longest span first. Ties keep their list order, because sortedByDescending is stable.
 */
fun <T : IDurationHolder> List<T>.sortDesc(): List<T> = sortedByDescending { it.millis }
