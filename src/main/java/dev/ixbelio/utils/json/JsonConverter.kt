/*
 * Wraps one Moshi instance to read and write JSON, both single values and lists, for a given Java
 * Type, and turns any thrown error into a null result. Adapters passed to the constructor are
 * registered before the Kotlin reflection factory. List conversions build a List<type>
 * parameterized type so that Moshi chooses the element adapter. Errors other than cancellation may
 * be printed and logged, depending on the UtilsSettings flags.
 */
package dev.ixbelio.utils.json

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import dev.ixbelio.utils.UtilsSettings
import dev.ixbelio.utils.coroutines.logToFile
import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope

import java.lang.reflect.Type
import java.util.concurrent.CancellationException

@Suppress("CheckResult")
open class JsonConverter(vararg adapter: Any) {

    private val moshi: Moshi = Moshi.Builder().apply {

        adapter.forEach {
            add(it)
        }

        // Moshi asks factories in the order added, so the adapters passed in come before this one.
        add(KotlinJsonAdapterFactory())
    }.build()!!

    fun <T: Any> String.fromJson(type: Type): T? =
            handleJsonError {
                moshi.adapter<T>(type).fromJson(this)
            }

    fun <T: Any> String.fromJsonList(type: Type): List<T>? =
            handleJsonError {
                // For example, type String::class.java yields List<String>.
                Types.newParameterizedType(List::class.java, type).let {
                    moshi.adapter<List<T>?>(it)
                            .fromJson(this)
                }
            }

    fun <T: Any> T.toJson(type: Type): String? =
            handleJsonError {
                moshi.adapter<T>(type)
                        .toJson(this)
            }

    fun <T: Any> List<T>.toJson(type: Type): String? =
            handleJsonError {
                Types.newParameterizedType(List::class.java, type).let {
                    moshi.adapter<List<T>>(it)
                            .toJson(this)
                }
            }

    @Suppress("SwallowedException")
    private inline fun <T> handleJsonError(action: () -> T?): T? {
        // The flags are read once before the attempt, so the settings at call time decide how a
        // failure is reported.
        val printExceptions = UtilsSettings.PRINT_EXCEPTIONS
        val logExceptions = UtilsSettings.LOG_EXCEPTIONS
        // repeat(1) runs the block once; because handleJsonError is inline, the return exits the
        // whole function with the action's result, even when that result is null.
        repeat(1) {
            try {
                return action()
            } catch (e: Throwable) {
                when (e) {
                    // a cancellation is swallowed silently and yields null
                    is CancellationException -> Unit
                    else -> {
                        if (printExceptions) {
                            // printed with no line break
                            print(e.CATCH_MESSAGE(e))
                            System.err.println("${e::class.java.simpleName}: ${e.message}")
                            e.printStackTrace()
                        }
                        if (logExceptions) {
                            // Each failure is logged through a new DefaultCoroutineScope.
                            DefaultCoroutineScope().logToFile(e)
                        }
                    }
                }
            }
        }

        // Reached only after a throwable has been caught.
        return null
    }

    companion object {

        /**
         * This extension property yields a lambda, so e.CATCH_MESSAGE(e) gives "catch " followed
         * by e's toString().
         */
        private val <T> T.CATCH_MESSAGE: (T) -> String
            get() = { "catch $it" }
    }
}
