/*
 * A login helper plays the browser's part: it opens the authorization URL, takes the redirect and
 * hands the result to AuthStateManager. The tests check that login and logout update both the auth
 * state and UserRepository, and that a cancelled flow logs nobody in. They also check that the
 * session error, when passed to the default uncaught exception handler, logs the user out.
 */
package rtl2.whitelabel.core.sso

import android.net.Uri
import android.os.Looper
import backend.StandInSignIn
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtl2.whitelabel.core.user.UserRepository

/** The login against the stand-in sign-in server, in the app that AppController starts. */
@RunWith(RobolectricTestRunner::class)
class AuthStateManagerTest {

    /**
     * This is a getter, so each use calls getInstance again instead of keeping one instance.
     */
    private val manager get() = AuthStateManager.getInstance()

    @Before
    fun setUp() {
        // Touching shared initializes StandInSignIn before any request is made.
        StandInSignIn.shared
    }

    /**
     * Polls for up to 10 s and runs the main looper between tries, so main-thread callbacks can
     * deliver. A null result means not yet.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("not reached within 10 s")
    }

    /** Logs in as AppAuth and the browser do: the app's request, the server's redirect with a code, the app's exchange. */
    private fun login(): Boolean {
        var request: AuthorizationRequest? = null
        manager.authorizationRequest { request = it }
        await { request }
        val signInPage = URL(request!!.toUri().toString()).openConnection() as HttpURLConnection
        // The sign-in page answers with a redirect. Not following it keeps the Location header,
        // which carries the authorization response for the app's redirect URI.
        signInPage.instanceFollowRedirects = false
        val redirect = Uri.parse(signInPage.getHeaderField("Location"))
        var loggedIn: Boolean? = null
        // fromUri reads the response from the redirect, and completeLogin takes it over from
        // there.
        manager.completeLogin(AuthorizationResponse.Builder(request!!).fromUri(redirect).build().toIntent()) { loggedIn = it }
        return await { loggedIn }
    }

    @Test
    fun loginStoresAnAuthorizedStateAndLogsTheUserInAndLogoutClearsIt() {
        assertTrue(login())
        assertTrue(manager.current.isAuthorized)
        assertEquals("user-1", UserRepository.getUserId())
        assertEquals(manager.current.accessToken, UserRepository.getUserToken())

        app.resources.BaseViewModel().launchLogout()
        // takeIf turns false into null, so await keeps polling until the token is gone.
        await { (manager.current.accessToken == null).takeIf { it } }
        assertFalse(UserRepository.isUserLoggedIn())
        assertFalse(manager.current.isAuthorized)
    }

    @Test
    fun aCancelledLoginLogsNobodyIn() {
        var loggedIn: Boolean? = null
        manager.completeLogin(AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent()) { loggedIn = it }
        // There is no await here: completeLogin reports the cancelled flow before it returns.
        assertEquals(false, loggedIn)
        assertFalse(UserRepository.isUserLoggedIn())
        assertFalse(manager.current.isAuthorized)
    }

    @Test
    fun theSessionErrorLogsTheUserOutAndResetsTheAuthState() {
        assertTrue(login())
        val error = IllegalStateException("Session doesn't have required client")
        // The error arrives wrapped in a RuntimeException, so the handler must look at the cause.
        // The handler is called directly, so the current thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException(error))

        await { (manager.current.accessToken == null).takeIf { it } }
        assertFalse(UserRepository.isUserLoggedIn())
        assertNull(manager.current.refreshToken)
        // The sign-in server's configuration stays, so the next login needs no discovery.
        assertNotNull(manager.current.authorizationServiceConfiguration)
    }
}
