/*
 * Moshi adapter that stores a Date as a string of epoch milliseconds, e.g. 1000 as "1000".
 */
package tv.zenvotor.smartclientandroid.lib.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

internal class DateAdapter {
    @FromJson
    fun fromJson(json: String) =
        Date(json.toLong())

    @ToJson
    fun toJson(date: Date) =
        date.time.toString()
}
