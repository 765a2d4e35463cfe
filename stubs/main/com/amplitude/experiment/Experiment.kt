// Stand-in for Amplitude Experiment (com.amplitude:experiment-android-client), which no registry serves. It fetches
// nothing: the variants come from a local setting, the shared preferences file "amplitude-experiment", which holds
// one entry per flag key with the variant as JSON, e.g. "pay-modell-v1" -> {"value":"pay_model-enabled"} or
// {"value":"on","payload":{"visual680x900":"https://…"}}. A flag with no entry has an empty variant.
package com.amplitude.experiment

import android.app.Application
import android.content.Context
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import org.json.JSONObject

object Experiment {
    /**
     * The API key and config are ignored; the real SDK uses them to reach Amplitude's servers,
     * which this client never contacts.
     */
    fun initializeWithAmplitudeAnalytics(application: Application, apiKey: String, config: ExperimentConfig): ExperimentClient =
        ExperimentClient(application)
}

class ExperimentConfig

class ExperimentUser(val userId: String?, val deviceId: String?) {

    class Builder {
        private var userId: String? = null
        private var deviceId: String? = null

        fun userId(userId: String?) = apply { this.userId = userId }

        fun deviceId(deviceId: String?) = apply { this.deviceId = deviceId }

        fun build() = ExperimentUser(userId, deviceId)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class Variant(@JvmField val value: String? = null, @JvmField val payload: Any? = null)

class ExperimentClient(private val context: Context) {

    /** Nothing to fetch: the local setting is read by [variant]. */
    fun fetch(user: ExperimentUser?): Future<ExperimentClient> = CompletableFuture.completedFuture(this)

    fun variant(key: String): Variant {
        val json = context.getSharedPreferences("amplitude-experiment", Context.MODE_PRIVATE).getString(key, null)
            ?: return Variant()
        val variant = JSONObject(json)
        return Variant(variant.optString("value").ifEmpty { null }, variant.opt("payload"))
    }
}
