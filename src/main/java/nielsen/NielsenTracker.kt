/*
 * Forwards tracking events to the Nielsen SDK. dispatch matches the event key to one SDK call:
 * load builds a NielsenParamsBuilder from the event params, play starts media, position moves the
 * playhead, and end and stop close the session. The SDK object is built lazily on the first such
 * call from the tracking setup properties and the features config. Its log callback writes only
 * the description.
 */
package nielsen

import app.analytics.NielsenEnd
import app.analytics.NielsenLoad
import app.analytics.NielsenPlay
import app.analytics.NielsenPosition
import app.analytics.NielsenStop
import app.analytics.events.TrackingEvent
import com.nielsen.app.sdk.AppSdk
import org.json.JSONObject
import rtl2.whitelabel.core.featuresConfig
import rtl2.whitelabel.core.utils.logd
import rtl2.whitelabel.core.utils.loge
import tracking.Tracker
import tracking.TrackingDispatcher
import tracking.TrackingSetupProperties
import tracking.appContext

class NielsenTracker(trackingSetupProperties: TrackingSetupProperties): TrackingDispatcher {

    private val sdk: AppSdk by lazy {
        // The app id is the configured Nielsen id with a "T" prefix when isDebug is set and "P"
        // otherwise; isDebug also adds the dev debug option below.
        val appId = (if (trackingSetupProperties.isDebug) "T" else "P") + featuresConfig.nielsenAppId()
        val options = JSONObject()
        options.put("appid", appId)
        options.put("sfcode", "eu")
        options.put("appname", "k50")
        options.put("appversion", trackingSetupProperties.branchKey)
        if (trackingSetupProperties.isDebug) {
            options.put("nol_devDebug", "DEBUG")
        }
        AppSdk(appContext, options) { timestamp: Long, code: Int, description: String ->
            logDescription(
                timestamp,
                code,
                description
            )
        }
    }

    private fun playMedia(channelName: String?, url: String?) {
        // Without a URL the event is dropped; a null channel name is sent as an empty string.
        if (url != null) {
            val contentMetaData = JSONObject()
            contentMetaData.put("channelName", channelName ?: "")
            contentMetaData.put("mediaURL", url)
            sdk.play(contentMetaData)
        }
    }

    private fun setPlayheadPosition(position: Long?) {
        try {
            // A null position is sent as 0, and anything the SDK throws here is logged, not passed
            // on.
            sdk.setPlayheadPosition(position ?: 0L)
        } catch (err : Throwable) {
            loge("Nielsen error setting play head position: ", err)
        }
    }

    override fun dispatch(action: TrackingEvent?) {
        // Events are dropped until Tracker is initialised, so the SDK is never created before
        // then.
        if (!Tracker.initialized) return

        // Each param value is a pair whose second element holds the text used below; a null action
        // gives an empty map and falls to the else branch.
        val params = action?.getParams() ?: hashMapOf()
        when (action?.getKey()) {
            NielsenLoad -> {
                val nielsenBuilder = NielsenParamsBuilder()
                    .setId(params["id"]?.second)
                    .setCBin(params["c_bin"]?.second)
                    .setProgram(params["flavor"]?.second)
                    .setTitle(params["title"]?.second)
                    .setDuration(params["duration"]?.second)
                    .setEpisode(params["isEpisode"]?.second)
                    .setFormatId(params["formatId"]?.second)
                    .setDate(params["date"]?.second)
                    .setPart(params["part"]?.second)

                loadMetadata(nielsenBuilder)
            }
            NielsenPlay -> {
                playMedia(params["flavor"]?.second, params["url"]?.second)
            }
            NielsenPosition -> {
                // toLong runs before the try block in setPlayheadPosition. A non-numeric position
                // therefore throws out of dispatch.
                setPlayheadPosition(params["position"]?.second?.toLong())
            }
            NielsenEnd -> {
                endSession()
            }
            NielsenStop -> {
                stopSession()
            }
            else -> {}
        }
    }

    private fun endSession() {
        sdk.end()
    }

    private fun stopSession() {
        sdk.stop()
    }

    /**
     * Public, so a caller can load a prepared builder directly, without dispatch and its
     * initialisation check.
     */
    fun loadMetadata(builder: NielsenParamsBuilder) {
        sdk.loadMetadata(builder.toJson())
    }

    private fun logDescription(timestamp: Long, code: Int, description: String) {
        logd(description)
    }
}
