/*
 * Binds CoroutineScopeEx to Dispatchers.IO, whose thread pool suits blocking I/O calls.
 */
package dev.ixbelio.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class IoCoroutineScope(
    scopeName: String = "UNNAMED SCOPE"
) : CoroutineScopeEx(
    dispatcher = Dispatchers.IO,
    scopeName = scopeName
)
