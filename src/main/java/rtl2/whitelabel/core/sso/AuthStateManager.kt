package rtl2.whitelabel.core.sso

import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService
import rtl2.whitelabel.core.CoreController

/** Keeps the login's AppAuth state in the preferences, so that it outlives the process. */
class AuthStateManager private constructor(private val context: Context) {

    private val preferences = context.getSharedPreferences("auth_state", Context.MODE_PRIVATE)

    val configuration: Configuration
        get() = Configuration.getInstance()

    val current: AuthState
        get() = preferences.getString(KEY_STATE, null)?.let { AuthState.jsonDeserialize(it) } ?: AuthState()

    fun replace(state: AuthState): AuthState {
        preferences.edit().putString(KEY_STATE, state.jsonSerializeString()).apply()
        return state
    }

    /** The access token, refreshed first when it has expired; null without a login. */
    suspend fun getFreshToken(): String? = suspendCoroutine { continuation ->
        val service = AuthorizationService(context)
        current.performActionWithFreshTokens(service) { token, _, _ ->
            service.dispose()
            continuation.resume(token)
        }
    }

    companion object {
        private const val KEY_STATE = "state"
        private var instance: AuthStateManager? = null

        @JvmStatic
        fun getInstance(context: Context = CoreController.context): AuthStateManager =
            instance ?: AuthStateManager(context.applicationContext).also { instance = it }
    }
}
