package dev.ixbelio.utils.time.duration

import dev.ixbelio.utils.misc.castSafe
import dev.ixbelio.utils.time.TimeParseHelper
import dev.ixbelio.utils.time.base.TimeUnit
import dev.ixbelio.utils.time.base.toMillis

class DurationEx private constructor(
    override val millis: Long = 0
) : IDurationEx {

    /**
     * The value is cut to a whole number before unit conversion, so 2.7 seconds becomes 2000 ms.
     */
    constructor(value: Number, timeUnit: TimeUnit = TimeUnit.MS) : this(value.toLong().toMillis(timeUnit))

    companion object : TimeParseHelper()

    override fun equals(other: Any?): Boolean {
        // Any IDurationEx with the same millis counts as equal, whatever its class.
        return other?.castSafe<IDurationEx>()?.let { millis == it.millis } == true
    }

    override fun hashCode(): Int {
        return millis.hashCode()
    }

    override fun toString(): String {
        return formatDuration()
    }
}
