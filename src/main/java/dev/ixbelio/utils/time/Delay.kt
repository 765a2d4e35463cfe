/*
 * Lets durations be passed to the coroutines delay directly.
 */
package dev.ixbelio.utils.time

import dev.ixbelio.utils.time.duration.IDurationHolder

/** Suspends for [duration]; zero or negative durations return at once. */
suspend fun delay(duration: IDurationHolder) = kotlinx.coroutines.delay(duration.millis)

/**
 * Avoids a JVM signature clash with delay(IDurationHolder).
 */
@JvmName("delayExtension")
suspend fun IDurationHolder.delay() = delay(this)
