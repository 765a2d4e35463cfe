/*
 * Builds a Retrofit service for a base URL with a Gson converter made from gson. The backend.url
 * system property may redirect the base URL first.
 */
package rtl2.whitelabel.core

import okhttp3.HttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The setting that points every service at another server: the system property `backend.url`
 * (e.g. http://127.0.0.1:8080) replaces the scheme, host and port of [baseUrl] and keeps its path.
 */
const val BACKEND_URL_PROPERTY = "backend.url"

fun <T> createService(serviceClass: Class<T>, baseUrl: String): T {
    val url = HttpUrl.get(baseUrl).let { base ->
        System.getProperty(BACKEND_URL_PROPERTY)?.let { HttpUrl.get(it) }?.let { backend ->
            base.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()
        } ?: base
    }
    return Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(serviceClass)
}
