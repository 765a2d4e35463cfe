/*
 * Maps SxVariant to and from JSON strings for Moshi. Reading ignores case, so "Bumper" gives
 * BUMPER, and unmatched text gives UNKNOWN. Writing emits lowercase names such as "bumper".
 */
package tv.zenvotor.smartclientandroid.lib.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

class SxVariantAdapter {
    @FromJson
    fun fromJson(json: String): SxVariant {
        return try {
            SxVariant.valueOf(json.uppercase(Locale.ROOT))
        } catch (thr: Throwable) {
            SxVariant.UNKNOWN
        }
    }

    @ToJson
    fun toJson(variant: SxVariant): String {
        return variant.name.lowercase(Locale.ROOT)
    }
}
