/*
 * Binds CoroutineScopeEx to Dispatchers.Main, which needs a platform main-thread dispatcher at
 * runtime.
 */
package dev.ixbelio.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class MainCoroutineScope(
    scopeName: String = "UNNAMED SCOPE"
) : CoroutineScopeEx(
    dispatcher = Dispatchers.Main,
    scopeName = scopeName
)
