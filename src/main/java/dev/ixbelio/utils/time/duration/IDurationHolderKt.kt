package dev.ixbelio.utils.time.duration

/**
 * Both return null for an empty list.
 */
fun <T : IDurationHolder> List<T>.latest(): T? = maxByOrNull { it.millis }

fun <T : IDurationHolder> List<T>.oldest(): T? = minByOrNull { it.millis }

/**
 * sortedBy is stable, so equal millis keep their list order.
 */
fun <T : IDurationHolder> List<T>.sort(): List<T> = sortedBy { it.millis }

fun <T : IDurationHolder> List<T>.sortDesc(): List<T> = sortedByDescending { it.millis }
