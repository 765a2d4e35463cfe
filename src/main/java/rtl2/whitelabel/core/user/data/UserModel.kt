/*
 * Gson maps the login JSON onto these nullable fields; a missing user makes isUserLoggedIn false.
 */
package rtl2.whitelabel.core.user.data

/** The logged in user as the login hands it over (JSON), with the token of the session. */
data class UserModel(val user: User? = null, val token: String? = null) {
    data class User(val id: String? = null, val email: String? = null, val created: String? = null, val avatar: String? = null)
}
