package rtl2.whitelabel.core.sso

import java.lang.ref.WeakReference
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import rtl2.whitelabel.core.config.ConfigsRepository

/**
 * Provides the SSO settings (client id, discovery, edit-profile and redirect URIs, scope)
 * from the remote config, falling back to built-in defaults.
 */
class Configuration {
  /**
   * True unless the setting [SSO_ISSUER_PROPERTY] points the login at a stand-in sign-in server, which
   * answers plain http; only then getConnectionBuilder returns ConnectionBuilderForTesting.
   */
  val isHttpsRequired get() = System.getProperty(SSO_ISSUER_PROPERTY) == null

  fun getConnectionBuilder(): ConnectionBuilder {
    return if (isHttpsRequired) DefaultConnectionBuilder.INSTANCE
    else ConnectionBuilderForTesting.INSTANCE
  }

  fun getClientId(): String {
    // Each getter reads the current config when called. A missing config, sso block or field falls
    // back to the constant.
    return ConfigsRepository.config.value?.sso?.keycloakClientId ?: CLIENT_ID
  }

  fun getDiscoveryUri(): String {
    return System.getProperty(SSO_ISSUER_PROPERTY)
      ?: ConfigsRepository.config.value?.sso?.keycloakDiscoveryUri ?: DISCOVERY_URI
  }

  fun getEditProfileUri(): String {
    return ConfigsRepository.config.value?.sso?.keycloakEditProfileUri ?: EDIT_PROFILE_URI
  }

  fun getRedirectUri(): String {
    return ConfigsRepository.config.value?.sso?.keycloakRedirectUri ?: REDIRECT_URI
  }

  fun getScope(): String {
    return ConfigsRepository.config.value?.sso?.keycloakScope ?: SCOPE
  }

  companion object {
    /** The setting (system property) that points the login at another sign-in server (its issuer URI). */
    const val SSO_ISSUER_PROPERTY = "sso.issuer"

    private const val CLIENT_ID = "your-client-id"
    private const val DISCOVERY_URI =
      "https://keycloak.example/realms/main/"
    /**
     * {token} and {clientId} are placeholders that are not filled in here.
     */
    private const val EDIT_PROFILE_URI =
      "https://keycloak.example/realms/main/edit-profile/users/profile?token={token}&client_id={clientId}"

    private const val REDIRECT_URI_DEV =
      "com.example.app.development:/oauth2redirect"

    /**
     * The fallback redirect is the development scheme.
     */
    private const val REDIRECT_URI = REDIRECT_URI_DEV

    private const val SCOPE = "openid email profile offline_access"

    /**
     * Weakly held, so once no caller keeps it, getInstance builds a new one. It is unsynchronized,
     * so concurrent first calls may create two.
     */
    private var instance: WeakReference<Configuration?> = WeakReference(null)

    fun getInstance(): Configuration {
      // This local strong reference keeps the instance alive between the null check and the
      // return.
      var config = instance.get()
      if (config == null) {
        config = Configuration()
        instance = WeakReference(config)
      }
      return config
    }
  }
}
