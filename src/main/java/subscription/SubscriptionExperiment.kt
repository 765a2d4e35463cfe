/*
 * Decides once per process whether the subscription offer is enabled and which cover URL to use,
 * from an Amplitude Experiment variant fetched on a background thread. initialize must be called
 * first: it stores the Application and starts the delayed fetch. loadExperiment ends every branch
 * in completeInit, which records the result and drains the callbacks that awaitSubscriptionEnabled
 * and loadCover queued through whenInitialized. loadCover then preloads the cover with Glide and
 * passes the drawable to the caller's handler.
 */
package subscription

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.amplitude.api.Amplitude
import com.amplitude.experiment.Experiment
import com.amplitude.experiment.ExperimentConfig
import com.amplitude.experiment.ExperimentUser
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.LinkedList
import kotlin.concurrent.thread
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import helpers.DimensionConverter
import rtl2.whitelabel.core.utils.loge

object SubscriptionExperiment {

    private var initialized = false

    private var subscriptionEnabled = false

    private lateinit var application: Application

    @Volatile
    var coverUrl: String = ""
        private set

    private val pendingCallbacks = LinkedList<() -> Unit>()

    @Synchronized
    private fun completeInit(isSubscriptionEnabled: Boolean, subscriptionDialogCoverUrl: String) {
        this.initialized = true
        this.subscriptionEnabled = isSubscriptionEnabled
        this.coverUrl = subscriptionDialogCoverUrl

        // Run the callbacks queued while the experiment was still loading
        while (pendingCallbacks.isNotEmpty()) {
            // push adds to the front and pop takes from the front, so the most recently queued
            // callback runs first. All of them run on the fetch thread while holding the lock.
            pendingCallbacks.pop()()
        }
    }

    /**
     * A failed fetch is only logged; the variant lookup still runs, and unless it yields the
     * enabled value, initialization completes as disabled.
     */
    private fun loadExperiment() {
        val experiment = Experiment.initializeWithAmplitudeAnalytics(
            application,
            "YOUR_EXPERIMENT_DEPLOYMENT_KEY",
            ExperimentConfig()
        )
        val user = ExperimentUser.builder()
            .userId(Amplitude.getInstance().userId)
            .deviceId(Amplitude.getInstance().deviceId)
            .build()
        try {
            experiment.fetch(user).get()
        } catch (e: Exception) {
            loge("Error loading experiment", e)
        }
        if (experiment.variant("pay-modell-v1").value == "pay_model-enabled") {
            val cover = experiment.variant("subscription-dialog-visualization-pay-model-v1-k50").payload
            if (cover != null) {
                try {
                    // A payload that isn't a JSONObject, or that lacks the key, throws; the catch
                    // below still enables the feature, with an empty cover URL.
                    completeInit(true, ((cover as JSONObject?)?.getString("visual680x900") ?: ""))
                } catch (e: Exception) {
                    loge("Error loading experiment visual", e)
                    completeInit(true, "")
                }
            } else {
                completeInit(true, "")
            }
        } else {
            completeInit(false, "")
        }
    }

    @Synchronized
    private fun whenInitialized(callback: () -> Unit) {
        if (initialized) {
            callback()
        } else {
            pendingCallbacks.push(callback)
        }
    }

    fun initialize(application: Application) {
        this.application = application

        Amplitude.getInstance().initialize(
            application.applicationContext,
            "YOUR_AMPLITUDE_API_KEY"
        )

        // The fetch starts 1000 ms later on a thread of its own, as it waits for the network. Until
        // it completes, awaitSubscriptionEnabled and loadCover wait.
        Handler(Looper.getMainLooper()).postDelayed({ thread { runLoadExperiment() } }, 1000)
    }

    private fun runLoadExperiment() {
        loadExperiment()
    }

    /**
     * Suspends until the experiment has loaded; if it was queued, the continuation resumes on the
     * fetch thread.
     */
    suspend fun awaitSubscriptionEnabled(): Boolean {
        return suspendCoroutine { continuation ->
            whenInitialized {
                continuation.resumeWith(Result.success(subscriptionEnabled))
            }
        }
    }

    fun loadCover(handler: (Drawable) -> Unit) {
        // With a blank coverUrl, nothing is loaded and the handler is never called.
        whenInitialized {
            if (coverUrl.isNotBlank()) {
                Glide.with(application)
                    .load(coverUrl)
                    .transform(RoundedCorners(DimensionConverter.dpToPx(10).toInt()))
                    .listener(CoverImageListener(handler))
                    .preload()
            }
        }
    }

    private class CoverImageListener(private val handler: (Drawable) -> Unit) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves failure handling to Glide; the handler is not called when
            // loading fails.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            if (resource != null) {
                handler(resource)
            }
            // Returning false lets Glide go on to deliver the resource to its target as usual.
            return false
        }
    }

}
