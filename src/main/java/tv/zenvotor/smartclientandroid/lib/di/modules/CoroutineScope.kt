package tv.zenvotor.smartclientandroid.lib.di.modules

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.IoCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.utils.name

/**
 * Registers the main, default and IO coroutine scopes as Koin singletons, so each injection of one
 * scope type gets the same instance, named from the lambda receiver's class.
 */
fun coroutineScopeModule() = module {
    single { MainCoroutineScope(this::class.name) }
    single { DefaultCoroutineScope(this::class.name) }
    single { IoCoroutineScope(this::class.name) }
}
