/*
 * Extension helpers for Android contexts, views and collections, covering connectivity checks,
 * unit conversion, display size, visibility toggles and small null-handling utilities. The
 * connectivity properties go through getConnectivityManager and use NetworkCapabilities on API 23
 * and later, or the older NetworkInfo below that. screenWidth and screenHeight read from
 * getDisplaySize, which uses getWindowManager. The visibility helpers accept a null View and then
 * do nothing, and keepScreenOn reaches a window by walking the context chain through getActivity.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import dev.ixbelio.utils.misc.nullWhenBlank
import kotlin.reflect.KClass

fun Context.getConnectivityManager() =
    getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager

val Context.networkCapabilities
    get() = with(getConnectivityManager()) {
        // activeNetwork exists only from API 23, so this is read only behind the SDK_INT >= M
        // check; it yields null when no network is active.
        getNetworkCapabilities(activeNetwork)
    }

val Context.networkInfo: NetworkInfo?
    get() = getConnectivityManager().activeNetworkInfo

@Suppress("DEPRECATION")
val Context?.isConnectedToWan: Boolean
    get() {
        if (this != null) {
            // On API 23 and later only the transport type is checked, while below that the network
            // must also report isConnected; a null capabilities or info object falls through to
            // false.
            if (SDK_INT >= M) {
                networkCapabilities?.let {
                    return it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                }
            } else {
                networkInfo?.let {
                    return it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE
                }
            }
        }
        return false
    }

@Suppress("DEPRECATION")
val Context?.isConnectedToWifi: Boolean
    get() {
        if (this != null) {
            // Same structure as isConnectedToWan, but checks the Wi-Fi transport and type instead
            // of cellular.
            if (SDK_INT >= M) {
                networkCapabilities?.let {
                    return it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                }
            } else {
                networkInfo?.let {
                    return it.isConnected && it.type == ConnectivityManager.TYPE_WIFI
                }
            }
        }
        return false
    }

fun Context.getWindowManager() =
    getSystemService(
        Context.WINDOW_SERVICE
    ) as WindowManager

/**
 * Scales by display density, e.g. 10dp at a density of 2.0 gives 20px.
 */
fun Context.dpToPx(dp: Float) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )

/**
 * Like dpToPx, but the result also follows the user's font scale.
 */
fun Context.spToPx(sp: Float) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp,
        resources.displayMetrics
    )

/**
 * Reads the whole asset into memory and decodes it with the platform default charset; a missing
 * file throws from assets.open.
 */
fun Context.readAsset(filename: String): String {
    val inputStream = assets.open(filename)
    val buffer = inputStream.readBytes()
    inputStream.close()
    return String(buffer)
}

fun Context.screenWidth() = getDisplaySize().x

fun Context.screenHeight() = getDisplaySize().y

/**
 * Calls block only when all three arguments are non-null, otherwise returns null without calling
 * it.
 */
inline fun <A, B, C, Z> whenNotNull(
    a: A?, b: B?, c: C?, block: (A, B, C) -> Z
): Z? = if (a != null && b != null && c != null) block(a, b, c) else null

fun String?.nullIfBlank(): String? = nullWhenBlank()

/**
 * Returns Unit, so it can only run a side effect and cannot supply a fallback value.
 */
inline infix fun <T> T.ifNull(
    block: () -> Unit
) {
    if (this == null) block()
}

/**
 * The listener passes block the view itself with its concrete type; on a null receiver no listener
 * is set and null is returned.
 */
inline fun <T : View> T?.onClick(
    crossinline block: (T) -> Unit
) = this?.run {
    setOnClickListener {
        block(this)
    }
}

/**
 * Uses the simple Java name, so the package is not included.
 */
val <T : Any> KClass<T>.name: String get() = java.simpleName

/**
 * Checks if this value is contained in [others].
 *
 * @param others the values to compare with.
 * @return true if this value has been found, false if not.
 */
fun <T : Any> T.oneOf(vararg others: T) = others.contains(this)

/**
 * The setter's JVM name is changed because its compiled signature would otherwise clash with
 * setVisible(View?, Boolean) in the same file class; setting false makes the view INVISIBLE, not
 * GONE.
 */
@set:JvmName("changeVisible")
var View?.isVisible: Boolean
    get() = this != null && this.visibility == View.VISIBLE
    set(value) = setVisible(value)

fun View?.toVisible() {
    this?.run {
        visibility = View.VISIBLE
    }
}

fun View?.toInvisible() {
    this?.run {
        visibility = View.INVISIBLE
    }
}

fun View?.setVisible(
    value: Boolean
) =
    if (value) toVisible() else toInvisible()

fun View?.isGone() =
    this != null && this.visibility == View.GONE

fun View?.toGone() {
    this?.run {
        visibility = View.GONE
    }
}

/**
 * setGone(false) makes the view VISIBLE, so this toggles between GONE and VISIBLE, while
 * setVisible toggles between VISIBLE and INVISIBLE.
 */
fun View?.setGone(
    value: Boolean
) =
    if (value) toGone() else if (!value) toVisible() else Unit

/**
 * Null results count as zero, e.g. results 3, null and 4 sum to 7; an empty iterable gives 0.
 */
inline fun <T> Iterable<T>.sumByLong(block: (T) -> Long?): Long {
    var sum = 0L
    for (element in this) {
        sum += block(element) ?: 0L
    }
    return sum
}

@Suppress("NOTHING_TO_INLINE")
/**
 * Noop function to be able to call a function to eliminate the warning "The value of Expression is not used".
 * This warning can occur if you get some value but do not use it.
 */
inline fun <T> T.asUnit() {}

fun Context.getDisplaySize(): Point {
    val windowManager = getWindowManager()
    val displaySize = Point()
    windowManager.defaultDisplay.getSize(displaySize)
    return displaySize
}

/**
 * Two-argument counterpart of whenNotNull: block runs only when both values are non-null.
 */
fun <T0, T1, R> notNull(v0: T0?, v1: T1?, block: (T0, T1) -> R): R? {
    if (v0 == null || v1 == null) {
        return null
    }
    return block(v0, v1)
}

/**
 * Unwraps nested ContextWrapper layers through baseContext until an Activity is found; a context
 * that is neither yields null.
 */
fun Context?.getActivity(): Activity? {
    if (this != null) {
        if (this is Activity) {
            return this
        } else if (this is ContextWrapper) {
            return this.baseContext.getActivity()
        }
    }
    return null
}

/**
 * Returns the window whose flag was changed, or null when no Activity can be reached, in which
 * case nothing changes.
 */
fun Context?.keepScreenOn(on: Boolean): Window? {
    return this.getActivity()?.window?.let {
        if (on) {
            it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        it
    }
}
