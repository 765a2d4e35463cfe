package rtl2.whitelabel.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** Re-formats [date] from [inputFormat] to [outputFormat]; null when it does not parse. */
    fun getPublishDate(date: String, inputFormat: String, outputFormat: String): String? = try {
        SimpleDateFormat(inputFormat, Locale.GERMANY).parse(date)
            ?.let { SimpleDateFormat(outputFormat, Locale.GERMANY).format(it) }
    } catch (e: Exception) {
        loge("Wrong date: $date", e)
        null
    }

    /** Today's date (yyyy-MM-dd) and the time (HH:mm:ss) of one instant. */
    fun getDateTimePairNow(): Pair<String, String> = Date().let {
        SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).format(it) to
            SimpleDateFormat("HH:mm:ss", Locale.GERMANY).format(it)
    }
}
