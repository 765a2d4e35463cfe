/*
 * Shared helpers: logging under one tag, the app Context taken from CoreController, a null-safe
 * string check, a coroutine launcher that logs failures, and a Retrofit Call mapped to a success
 * or error response.
 */
package rtl2.whitelabel.core.utils

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.awaitResponse
import rtl2.whitelabel.core.CoreController
import rtl2.whitelabel.core.common.ErrorResponse
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.common.SuccessResponse

private const val TAG = "WhitelabelCore"

val applicationContext: Context get() = CoreController.context

fun logd(message: String?) {
    Log.d(TAG, message.orEmpty())
}

fun loge(message: String?, throwable: Throwable? = null) {
    Log.e(TAG, message.orEmpty(), throwable)
}

/** Logs this value and hands it on. */
fun <T> T.log(): T = also { logd(it.toString()) }

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/** Launches [block] in [scope]; anything it throws is logged instead of crashing the app. */
fun CoroutineScope.launchWithTryCatch(
    scope: CoroutineScope = this,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launch {
    try {
        block()
    } catch (e: Throwable) {
        loge("Coroutine failed", e)
    }
}

/** Runs the call; a 2xx answer becomes a [SuccessResponse], anything else an [ErrorResponse]. */
suspend fun <T> Call<T>.mapToGenericResponse(): GenericResponse<T> = try {
    val response = awaitResponse()
    // A success can still carry a null body, as with a 204 answer.
    if (response.isSuccessful) SuccessResponse(response.body())
    else ErrorResponse(response.code(), response.errorBody()?.string())
} catch (e: Exception) {
    loge("Request failed: ${request().url()}", e)
    // -1 marks a failure with no HTTP code, such as no network or an unparsable body; the
    // exception message stands in the error text.
    ErrorResponse(-1, e.message)
}
