/*
 * Device helpers: a hex SHA-256 hash of a string and the device's ANDROID_ID.
 */
package rtl2.whitelabel.core.utils

import android.annotation.SuppressLint
import android.provider.Settings
import java.security.MessageDigest

object DeviceUtils {

    /** SHA-256 of [value], in hex. */
    fun getHash(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
            .joinToString("") { "%02x".format(it) }

    @SuppressLint("HardwareIds")
    fun getSecureId(): String =
        Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
