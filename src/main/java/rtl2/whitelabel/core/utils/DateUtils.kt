/*
 * Date helpers: re-formatting and zone conversion with SimpleDateFormat in the German locale, and
 * strict UTC parsing with Joda-Time. The SimpleDateFormat helpers log parse errors and return null
 * or the input instead of throwing. parseDate throws, and isValidDate turns that into a Boolean.
 */
package rtl2.whitelabel.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object DateUtils {

    /** Re-formats [date] from [inputFormat] to [outputFormat]; null when it does not parse. */
    fun getPublishDate(date: String, inputFormat: String, outputFormat: String): String? = try {
        SimpleDateFormat(inputFormat, Locale.GERMANY).parse(date)
            ?.let { SimpleDateFormat(outputFormat, Locale.GERMANY).format(it) }
    } catch (e: Exception) {
        loge("Wrong date: $date", e)
        null
    }

    /** A UTC date (yyyy-MM-dd HH:mm:ss) in Berlin's time, same format; unchanged when it does not parse. */
    fun getDateFromUTCToEuropeBerlin(date: String): String = try {
        // One format object serves both steps: its zone is UTC while parsing and then Berlin while
        // formatting, so the two steps must stay in this order; the Berlin offset follows daylight
        // saving.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
        val parsed = format.apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(date)
        format.apply { timeZone = TimeZone.getTimeZone("Europe/Berlin") }.format(parsed!!)
    } catch (e: Exception) {
        loge("Wrong date: $date", e)
        date
    }

    /** Today's date (yyyy-MM-dd) and the time (HH:mm:ss) of one instant. */
    fun getDateTimePairNow(): Pair<String, String> = Date().let {
        SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).format(it) to
            SimpleDateFormat("HH:mm:ss", Locale.GERMANY).format(it)
    }

    /**
     * Joda formatters are immutable and thread-safe, so one shared instance serves all calls.
     */
    private val utcFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC()

    /** Whether [date] is a UTC date (yyyy-MM-dd HH:mm:ss). */
    fun isValidDate(date: String): Boolean = runCatching { parseDate(date) }.isSuccess

    /** A UTC date (yyyy-MM-dd HH:mm:ss); throws when it does not parse. */
    fun parseDate(date: String): DateTime = utcFormat.parseDateTime(date)
}
