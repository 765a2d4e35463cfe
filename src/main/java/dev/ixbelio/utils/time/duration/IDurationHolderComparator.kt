/*
 * One millisecond comparison, returning only -1, 0 or 1, backs Comparable, Comparator and
 * comparisons against plain numbers in both directions.
 */
package dev.ixbelio.utils.time.duration

interface IDurationHolderComparator : IDurationHolder, Comparator<IDurationHolder>,
    Comparable<IDurationHolder> {

    override fun compareTo(other: IDurationHolder): Int = compare(this, other)
    /**
     * compare ignores the receiver and looks only at its two arguments.
     */
    override fun compare(first: IDurationHolder, second: IDurationHolder): Int = when {
        first.millis < second.millis -> -1
        first.millis == second.millis -> 0
        else -> 1
    }

    operator fun compareTo(other: Number): Int = when {
        // other.toLong() truncates, so comparing against 1.9 uses 1.
        millis < other.toLong() -> -1
        millis == other.toLong() -> 0
        else -> 1
    }
}

operator fun Number.compareTo(other: IDurationHolder): Int = when {
    toLong() < other.millis -> -1
    toLong() == other.millis -> 0
    else -> 1
}

fun <T : IDurationHolder> min(a: T, b: T): T {
    return when {
        // On equal durations both min and max return b.
        a.compareTo(b) >= 0 -> b
        else -> a
    }
}

fun <T : IDurationHolder> max(a: T, b: T): T {
    return when {
        a.compareTo(b) > 0 -> a
        else -> b
    }
}
