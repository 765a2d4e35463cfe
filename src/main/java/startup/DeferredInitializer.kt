/*
 * Stops any running Koin and starts a new one with AppController.controller as the Android context
 * and mainModule as the only module, so earlier definitions and instances are discarded.
 */
package startup

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import rtl2.whitelabel.AppController
import viewmodel.mainModule

/** What starts last in AppController.onCreate: the dependency injection the screens use. */
object DeferredInitializer {
    fun initialize() {
        // Each application instance gets its own Koin, also where one process hosts several.
        stopKoin()
        startKoin {
            androidContext(AppController.controller)
            modules(mainModule)
        }
    }
}
