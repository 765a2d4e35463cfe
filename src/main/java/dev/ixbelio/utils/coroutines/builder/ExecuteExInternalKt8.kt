package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/** runs the catch block */
internal suspend inline fun runCatch8(
    throwable: Throwable,
    scope: CoroutineScope,
    onCatch: suspend (CoroutineScope, Throwable) -> Unit
) = onCatch(scope, throwable)
