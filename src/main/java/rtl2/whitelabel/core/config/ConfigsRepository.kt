/*
 * Keeps the current config in a BehaviorSubject. fetchConfig loads the config on the IO dispatcher
 * and emits it, and the lookups read the latest value synchronously. Until the first successful
 * fetch the subject holds no value, so consent and the module lookups return null and subscribers
 * receive nothing. getConfig hands out the same subject as an Observable.
 */
package rtl2.whitelabel.core.config

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.config.net.ConfigService
import rtl2.whitelabel.core.utils.launchWithTryCatch
import rtl2.whitelabel.core.utils.loge

/** The app config: the latest one fetched from the backend, for everyone to observe. */
object ConfigsRepository {

    val config: BehaviorSubject<ConfigModel> = BehaviorSubject.create()

    val consent: Consent?
        get() = config.value?.consent

    fun getConfig(): Observable<ConfigModel> = config

    /** Fetches the config; a fetched one is emitted, a failure is logged and the last one stays. */
    fun fetchConfig(): Job = CoroutineScope(Dispatchers.IO).launchWithTryCatch {
        val response = ConfigService.getConfig()
        if (response is SuccessResponse && response.data != null) {
            // onNext runs on the IO thread, so observers without observeOn receive the config
            // there.
            config.onNext(response.data)
        } else {
            loge("Loading config failed: $response")
        }
    }

    fun getModuleById(id: String?): Module? = config.value?.getModuleById(id)

    /**
     * If several modules share a type, the first in list order wins.
     */
    fun getModuleByType(type: ModuleTypes): Module? =
        config.value?.modules?.firstOrNull { it.moduleType == type }
}
