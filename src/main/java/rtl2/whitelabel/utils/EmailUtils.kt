/*
 * Hashes an email after trimming and lower-casing it, so " A@x " and "a@x" give the same hash.
 * Null hashes like the empty string.
 */
package rtl2.whitelabel.utils

import rtl2.whitelabel.core.utils.DeviceUtils

object EmailUtils {
    /** The trimmed, lower-case address, hashed, so that the address itself is never sent. */
    fun emailHash(email: String?): String = DeviceUtils.getHash(email.orEmpty().trim().lowercase())
}
