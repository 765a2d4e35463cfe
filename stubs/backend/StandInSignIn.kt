/*
 * Stand-in for the sign-in server (an OpenID Connect server with one realm), which can't be had here.
 * A small HTTP server on 127.0.0.1: discovery, an authorization endpoint that signs in its one user at
 * once (no sign-in page) and redirects with a code, and a token endpoint that exchanges that code
 * (checking client, redirect URI and the PKCE verifier) or a refresh token for new tokens. The tokens
 * are random; the ID token is an unsigned JWT. Tests start it and point the app's login at its
 * [issuer] with the setting sso.issuer (see rtl2.whitelabel.core.sso.Configuration).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Unlike a real OpenID Connect server, it accepts any client ID and any redirect URI without
 * registration, and it signs its one user in at once, with no sign-in page.
 */
class StandInSignIn(private val userId: String = "user-1", private val email: String = "nutzer@showapp.example") {

    private var server: HttpServer? = null
    /** The parameters of each authorization request, by the code that answered it. */
    private val codes = ConcurrentHashMap<String, Map<String, String>>()
    /** The client of each refresh token that is still valid. */
    private val refreshTokens = ConcurrentHashMap<String, String>()

    val issuer: String get() = "http://127.0.0.1:${server!!.address.port}/realms/main/"

    /** Starts listening on [port] (0 picks a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/realms/main/") { exchange -> handle(exchange) }
            start()
        }
        return server!!.address.port
    }

    private fun handle(exchange: HttpExchange) {
        // Discovery advertises a certs path as jwks_uri, but there is no branch for it here, so a
        // request for signing keys gets 404 with "not_found", whereas a real server serves its key
        // set there.
        val (status, body) = when (exchange.requestURI.path.removePrefix("/realms/main/")) {
            ".well-known/openid-configuration" -> 200 to discovery()
            "protocol/openid-connect/auth" -> return redirect(exchange, form(exchange.requestURI.rawQuery))
            "protocol/openid-connect/token" -> token(form(exchange.requestBody.reader().readText()))
            else -> 404 to error("not_found")
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun discovery() = JsonObject().apply {
        addProperty("issuer", issuer)
        addProperty("authorization_endpoint", issuer + "protocol/openid-connect/auth")
        addProperty("token_endpoint", issuer + "protocol/openid-connect/token")
        addProperty("jwks_uri", issuer + "protocol/openid-connect/certs")
        add("response_types_supported", JsonArray().apply { add("code") })
        add("subject_types_supported", JsonArray().apply { add("public") })
        add("id_token_signing_alg_values_supported", JsonArray().apply { add("none") })
    }

    /** Signs the user in and sends the browser back to the client's redirect URI with a code. */
    private fun redirect(exchange: HttpExchange, request: Map<String, String>) {
        val redirectUri = request["redirect_uri"]
        if (request["response_type"] != "code" || request["client_id"] == null || redirectUri == null) {
            exchange.sendResponseHeaders(400, -1)
            return exchange.close()
        }
        val code = UUID.randomUUID().toString()
        codes[code] = request
        val state = request["state"]?.let { "&state=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        exchange.responseHeaders.add("Location", "$redirectUri?code=$code$state")
        exchange.sendResponseHeaders(302, -1)
        exchange.close()
    }

    private fun token(request: Map<String, String>): Pair<Int, JsonObject> {
        val clientId = request["client_id"] ?: return 401 to error("invalid_client")
        return when (request["grant_type"]) {
            "authorization_code" -> {
                val authorization = codes.remove(request["code"])
                when {
                    authorization == null || authorization["client_id"] != clientId -> 400 to error("invalid_grant")
                    authorization["redirect_uri"] != request["redirect_uri"] -> 400 to error("invalid_grant")
                    !verifies(authorization, request["code_verifier"]) -> 400 to error("invalid_grant")
                    else -> 200 to tokens(clientId, authorization["nonce"], authorization["scope"])
                }
            }
            "refresh_token" ->
                if (refreshTokens.remove(request["refresh_token"]) == clientId) 200 to tokens(clientId, null, request["scope"])
                else 400 to error("invalid_grant")
            else -> 400 to error("unsupported_grant_type")
        }
    }

    /** PKCE: the verifier must match the challenge of the authorization request, if it had one. */
    private fun verifies(authorization: Map<String, String>, verifier: String?): Boolean {
        val challenge = authorization["code_challenge"] ?: return true
        verifier ?: return false
        return challenge == if (authorization["code_challenge_method"] == "S256") {
            base64(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        } else verifier
    }

    private fun tokens(clientId: String, nonce: String?, scope: String?) = JsonObject().apply {
        val now = System.currentTimeMillis() / 1000
        val claims = JsonObject().apply {
            addProperty("iss", issuer)
            addProperty("sub", userId)
            addProperty("aud", clientId)
            addProperty("exp", now + EXPIRES_IN)
            addProperty("iat", now)
            nonce?.let { addProperty("nonce", it) }
            addProperty("email", email)
        }
        val refreshToken = UUID.randomUUID().toString()
        refreshTokens[refreshToken] = clientId
        addProperty("access_token", UUID.randomUUID().toString())
        addProperty("token_type", "Bearer")
        addProperty("expires_in", EXPIRES_IN)
        addProperty("refresh_token", refreshToken)
        // The header says alg none and the signature part is empty, so the ID token is unsigned,
        // whereas a real server signs it with a key published at its jwks_uri.
        addProperty("id_token", base64("""{"alg":"none"}""".toByteArray()) + "." + base64(claims.toString().toByteArray()) + ".")
        scope?.let { addProperty("scope", it) }
    }

    private fun base64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun form(text: String?): Map<String, String> =
        text?.split('&')?.filter { it.contains('=') }?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        } ?: emptyMap()

    private fun error(code: String) = JsonObject().apply { addProperty("error", code) }

    companion object {
        private const val EXPIRES_IN = 300L

        /** One server for the tests of a run, with the app's login (the setting sso.issuer) pointed at it. */
        val shared: StandInSignIn by lazy { StandInSignIn().apply { start(); System.setProperty("sso.issuer", issuer) } }
    }
}

