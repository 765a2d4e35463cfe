package tv.zenvotor.smartclientandroid.lib.utils

import j.g.a.f_2
import j.g.a.x
import java.util.Date

/**
 * Dates travel as the decimal string of epoch milliseconds, e.g. "1000" is one second after the
 * epoch.
 */
internal class DateAdapter {
    /**
     * A non-numeric string makes toLong throw NumberFormatException.
     */
    @f_2
    fun fromJson(json: String) =
        Date(json.toLong())

    @x
    fun toJson(date: Date) =
        date.time.toString()
}
