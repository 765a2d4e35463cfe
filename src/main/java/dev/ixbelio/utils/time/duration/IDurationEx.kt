/*
 * Renders a duration as space-separated parts, each a nonzero count followed by its unit's
 * shortChar.
 */
package dev.ixbelio.utils.time.duration

import dev.ixbelio.utils.misc.divMod
import dev.ixbelio.utils.time.base.TimeUnit

interface IDurationEx : IDurationHolderComparator {

    fun formatDuration(
        align: Boolean = false,
        onlyDaysAndHours: Boolean = false,
        withSeconds: Boolean = false
    ): String {
        var diff = millis

        // Split the duration into its units, largest first, skipping units with a zero part.
        val units = TimeUnit.values().filter { !it.isCloned }.sortedByDescending { it.factorMillis }
        val result = mutableListOf<String>()
        for (unit in units) {
            val countAndRemainder = diff divMod unit.factorMillis
            val num = countAndRemainder.first
            diff = countAndRemainder.second
            (if (num > 0) "%d".format(num) + unit.shortChar else null)?.let { result.add(it) }
        }

        // A zero duration leaves result empty, so an empty string is returned.
        return result.joinToString(" ")
    }
}
