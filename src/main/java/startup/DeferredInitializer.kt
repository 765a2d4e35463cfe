package startup

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import rtl2.whitelabel.AppController
import viewmodel.mainModule

/** What starts last in AppController.onCreate: the dependency injection the screens use. */
object DeferredInitializer {
    fun initialize() {
        startKoin {
            androidContext(AppController.controller)
            modules(mainModule)
        }
    }
}
