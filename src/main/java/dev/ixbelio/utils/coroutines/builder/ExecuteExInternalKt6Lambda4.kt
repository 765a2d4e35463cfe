package dev.ixbelio.utils.coroutines.builder

import kotlinx.coroutines.CoroutineScope

/** runs the finally block */
internal suspend inline fun runFinally6Lambda4(
    scope: CoroutineScope,
    onFinally: suspend (CoroutineScope) -> Unit
) = onFinally(scope)
