package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/** runs the catch block */
internal suspend inline fun runCatch6(
    scope: CoroutineScope,
    throwable: Throwable,
    onCatch: suspend (CoroutineScope, Throwable) -> Unit
) = onCatch(scope, throwable)
