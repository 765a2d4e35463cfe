/*
 * Small helpers for naming, casting, division, blank strings and discarding values.
 */
package dev.ixbelio.utils.misc

import kotlin.reflect.KClass

/** Simple name of the class, as used in log lines and scope names. */
fun KClass<*>.getName(): String = java.simpleName

/** This value as [T], or null if it is no [T]. */
inline fun <reified T> Any.castSafe(): T? = this as? T

/** Quotient and remainder, e.g. 7 divMod 3 = (2, 1). */
infix fun Long.divMod(other: Long): Pair<Long, Long> = (this / other) to (this % other)

/**
 * Null, empty and whitespace-only strings give null; others are returned unchanged.
 */
fun String?.nullWhenBlank(): String? = this?.takeIf { it.isNotBlank() }

fun Any?.asUnit() = Unit
