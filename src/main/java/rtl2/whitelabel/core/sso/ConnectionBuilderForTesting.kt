/*
 * Opens URL connections with platform defaults for AppAuth, accepting plain http; the private
 * constructor leaves INSTANCE as the only instance.
 */
package rtl2.whitelabel.core.sso

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.connectivity.ConnectionBuilder

/** Opens plain connections, http included; Configuration takes it when https is not required. */
class ConnectionBuilderForTesting private constructor() : ConnectionBuilder {
    override fun openConnection(uri: Uri): HttpURLConnection = URL(uri.toString()).openConnection() as HttpURLConnection

    companion object {
        val INSTANCE = ConnectionBuilderForTesting()
    }
}
