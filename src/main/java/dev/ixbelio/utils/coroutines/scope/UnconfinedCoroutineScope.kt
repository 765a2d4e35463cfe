/*
 * Binds CoroutineScopeEx to Dispatchers.Unconfined, which starts work on the caller's thread.
 */
package dev.ixbelio.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class UnconfinedCoroutineScope(
    scopeName: String = "UNNAMED SCOPE"
) : CoroutineScopeEx(
    dispatcher = Dispatchers.Unconfined,
    scopeName = scopeName
)
