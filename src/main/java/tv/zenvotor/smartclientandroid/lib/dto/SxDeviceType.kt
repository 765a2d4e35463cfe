/*
 * Resolves the device type by reading the device_type string resource and matching it to an enum
 * constant name.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context

import tv.zenvotor.smartclientandroid.lib.R

enum class SxDeviceType {
    MOBILE,
    TABLET;

    companion object {
        fun getCurrent(context: Context): SxDeviceType {
            val type = context.getString(R.string.device_type)
            // valueOf is case-sensitive and throws IllegalArgumentException when the string names
            // no constant, so "mobile" fails.
            return valueOf(type)
        }
    }
}
