/*
 * Persists the AppAuth state as JSON in private preferences and drives a login: discovery of the
 * sign-in server, a browser authorization request, the code-for-token exchange and storing the
 * user. Every read of current parses a new AuthState, so a change lasts only once it passes
 * through replace, which the update methods and callbacks call. Each AuthorizationService is made
 * on demand and disposed in its callback once the request finishes. The manager is one instance
 * per process, built on the application context.
 */
package rtl2.whitelabel.core.sso

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.gson
import rtl2.whitelabel.core.user.UserRepository
import rtl2.whitelabel.core.user.data.UserModel
import rtl2.whitelabel.core.utils.loge

/**
 * Keeps the login's AppAuth state in the preferences, so that it outlives the process, and runs the
 * login (authorization code flow) against the sign-in server of [configuration].
 */
class AuthStateManager private constructor(private val context: Context) {

    private val preferences = context.getSharedPreferences("auth_state", Context.MODE_PRIVATE)

    val configuration: Configuration
        get() = Configuration.getInstance()

    /**
     * With nothing stored, it returns a new, unauthorized state.
     */
    val current: AuthState
        get() = preferences.getString(KEY_STATE, null)?.let { AuthState.jsonDeserialize(it) } ?: AuthState()

    /**
     * apply writes to disk in the background, but the next read of current already sees the new
     * value; returns the state for chaining.
     */
    fun replace(state: AuthState): AuthState {
        preferences.edit().putString(KEY_STATE, state.jsonSerializeString()).apply()
        return state
    }

    /**
     * Reads the state, merges the response or error into it, and stores it in one call.
     */
    fun update(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState =
        replace(current.apply { update(response, ex) })

    fun update(response: TokenResponse?, ex: AuthorizationException?): AuthState =
        replace(current.apply { update(response, ex) })

    /**
     * Uses the configuration's connection builder and skips the issuer https check when https is
     * not required; callers must dispose the service.
     */
    private fun service() = AuthorizationService(
        context, AppAuthConfiguration.Builder().setConnectionBuilder(configuration.getConnectionBuilder())
            .setSkipIssuerHttpsCheck(!configuration.isHttpsRequired).build()
    )

    /** The access token, refreshed first (and the new tokens stored) when it has expired; null without a login. */
    suspend fun getFreshToken(): String? = suspendCoroutine { continuation ->
        val service = service()
        // Held in a variable so that replace stores the very object that
        // performActionWithFreshTokens refreshed.
        val state = current
        state.performActionWithFreshTokens(service) { token, _, _ ->
            service.dispose()
            replace(state)
            continuation.resume(token)
        }
    }

    /**
     * The request of a login with the client id, redirect URI and scope of [configuration]. The sign-in
     * server's endpoints are discovered once and kept in the state (a logout keeps them too).
     */
    fun authorizationRequest(ready: (AuthorizationRequest) -> Unit) {
        val build = { serviceConfiguration: AuthorizationServiceConfiguration ->
            ready(
                AuthorizationRequest.Builder(
                    serviceConfiguration, configuration.getClientId(), ResponseTypeValues.CODE,
                    Uri.parse(configuration.getRedirectUri())
                ).setScope(configuration.getScope()).build()
            )
        }
        // Discovery runs only when no service configuration is stored. On success, the whole state
        // is replaced by a new one that holds just the configuration. On failure, the error is
        // logged and ready is never called.
        current.authorizationServiceConfiguration?.let(build)
            ?: AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(configuration.getDiscoveryUri()), { found, ex ->
                if (found == null) loge("SSO discovery failed", ex) else build(replace(AuthState(found)).authorizationServiceConfiguration!!)
            }, configuration.getConnectionBuilder())
    }

    /** Opens the sign-in page in the browser; AppAuth hands the answer to [activity]'s class, for [completeLogin]. */
    fun login(activity: Activity) = authorizationRequest { request ->
        val answer = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Single top brings the answer to the running activity instead of a new one, and the
        // pending intent is mutable so the library can add the response to it.
        service().performAuthorizationRequest(request, PendingIntent.getActivity(activity, 0, answer, PendingIntent.FLAG_MUTABLE))
    }

    /**
     * Takes the answer of the sign-in page from [intent]: its code is exchanged for tokens, and once the
     * state is authorized the user of the ID token is logged in. [done] gets whether that worked.
     */
    fun completeLogin(intent: Intent, done: (Boolean) -> Unit = {}) {
        val response = AuthorizationResponse.fromIntent(intent)
        update(response, AuthorizationException.fromIntent(intent))
        // Without a response, as after a cancelled or failed sign-in, no token request is made.
        if (response == null) return done(false)
        val service = service()
        service.performTokenRequest(response.createTokenExchangeRequest()) { tokenResponse, ex ->
            service.dispose()
            val state = update(tokenResponse, ex)
            // Only an authorized state with a parsed ID token counts as a login.
            val idToken = state.parsedIdToken?.takeIf { state.isAuthorized }
            // Stores the user as JSON: the ID token's subject, its email claim (null when absent)
            // and the access token.
            if (idToken == null) loge("Login failed", ex) else UserRepository.storeUserModel(
                gson.toJson(UserModel(UserModel.User(idToken.subject, idToken.additionalClaims["email"] as String?), state.accessToken))
            )
            done(idToken != null)
        }
    }

    companion object {
        private const val KEY_STATE = "state"
        /**
         * Created once per process; getInstance takes the application context, so no activity is
         * held.
         */
        private var instance: AuthStateManager? = null

        @JvmStatic
        fun getInstance(context: Context = CoreController.context): AuthStateManager =
            instance ?: AuthStateManager(context.applicationContext).also { instance = it }
    }
}
