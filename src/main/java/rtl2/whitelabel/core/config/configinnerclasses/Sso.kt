package rtl2.whitelabel.core.config.configinnerclasses

/** The login (Keycloak) settings and the links of the legal documents. */
data class Sso(
    val keycloakClientId: String? = null,
    val keycloakDiscoveryUri: String? = null,
    val keycloakEditProfileUri: String? = null,
    val keycloakRedirectUri: String? = null,
    val keycloakScope: String? = null,
    val ssoDocumentAgb: String? = null,
    val ssoDocumentData: String? = null
)
