package tv.zenvotor.smartclientandroid.lib.dto

import j.g.a.f_2
import j.g.a.x
import java.util.Locale

class SxVariantAdapter {
    @f_2
    fun fromJson(json: String): SxVariant {
        // Case is ignored because input is uppercased first. Any unmatched string yields UNKNOWN
        // rather than failing.
        return try {
            SxVariant.valueOf(json.toUpperCase(Locale.ROOT))
        } catch (thr: Throwable) {
            SxVariant.UNKNOWN
        }
    }

    @x
    fun toJson(variant: SxVariant): String {
        // Output is lowercase, so UNKNOWN is written as "unknown".
        return variant.name.toLowerCase(Locale.ROOT)
    }
}
