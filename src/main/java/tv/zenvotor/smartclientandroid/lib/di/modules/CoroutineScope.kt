package tv.zenvotor.smartclientandroid.lib.di.modules

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.IoCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import q.b.b.b as module
import tv.zenvotor.smartclientandroid.lib.utils.getName

fun coroutineScopeModule() = module {
    // Singles, so every consumer shares one instance of each scope type.
    single { MainCoroutineScope(this::class.getName()) }
    single { DefaultCoroutineScope(this::class.getName()) }
    single { IoCoroutineScope(this::class.getName()) }
}
