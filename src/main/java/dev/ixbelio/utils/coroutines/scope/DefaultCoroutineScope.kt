/*
 * Binds CoroutineScopeEx to Dispatchers.Default, the shared pool for CPU-bound work.
 */
package dev.ixbelio.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class DefaultCoroutineScope(
    scopeName: String = "UNNAMED SCOPE"
) : CoroutineScopeEx(
    dispatcher = Dispatchers.Default,
    scopeName = scopeName
)
