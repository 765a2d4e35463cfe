package dev.ixbelio.utils.time.duration

operator fun Number.compareTo(other: IDurationHolder): Int = when {
    toLong() < other.millis -> -1
    toLong() == other.millis -> 0
    else -> 1
}

fun <T : IDurationHolder> min(a: T, b: T): T {
    return when {
        // On a tie this returns b.
        a.compareTo(b) >= 0 -> b
        else -> a
    }
}

fun <T : IDurationHolder> max(a: T, b: T): T {
    return when {
        // On a tie this also returns b.
        a.compareTo(b) > 0 -> a
        else -> b
    }
}
