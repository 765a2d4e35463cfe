/*
 * Holds the private preferences named "credentials". init must run before preferences is read, or
 * the lateinit property throws.
 */
package login

import android.content.Context
import android.content.SharedPreferences

/** The login's stored credentials, in the preferences that SecurePrefManager encrypts. */
object Credentials {
    lateinit var preferences: SharedPreferences
        private set

    fun init(context: Context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)
    }
}
