/*
 * Koin module that creates a MainViewModel per view-model owner and one shared AppServices built
 * from an injected dependency.
 */
package viewmodel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import services.AppServices

val mainModule = module {
    viewModel { MainViewModel() }
    single { AppServices(get()) }
}
