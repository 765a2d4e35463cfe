@file:JvmName("CoreControllerKt")

package rtl2.whitelabel.core

import com.google.gson.Gson

/**
 * Before init, featuresConfig and gson throw, while teamsHash returns null.
 */
val featuresConfig get() = CoreController.featuresConfig

val teamsHash get() = CoreController.teamsHash

val gson: Gson get() = CoreController.gsonInstance
