/*
 * Sends analytics events and user properties to Amplitude and shares the Amplitude identity with
 * Branch. The constructor sets up the shared Amplitude instance only when a key is given, with IP
 * address tracking disabled and foreground tracking on. It also starts a background lookup that
 * chooses where the device ID comes from. The companion functions work on the same
 * Amplitude.getInstance() singleton, so opt-out, user properties and the user ID can change
 * without a tracker instance.
 */
package app.analytics2

import android.app.Application
import app.analytics.AddAction
import app.analytics.SetAction
import app.analytics.SetOnceAction
import app.analytics.events.TrackingEvent
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.amplitude.api.TrackingOptions
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.branch.referral.Branch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import rtl2.whitelabel.core.utils.isNotNullOrEmpty
import rtl2.whitelabel.core.utils.loge
import rtl2.whitelabel.core.utils.logd
import tracking.Tracker
import tracking.TrackingDispatcher

class AmplitudeTracker(application: Application, amplitudeKey: String?, private val branch: Branch?) : TrackingDispatcher {
    companion object {

        fun setTrackingDisabled(disableTracking: Boolean) {
            loge("AMPLITUDE - disableTracking: $disableTracking")
            val amplitude = Amplitude.getInstance()
            // setOptOut is called only when the requested state differs from the current one, so
            // repeated calls with the same value do nothing.
            if (amplitude.isOptedOut != disableTracking) {
                amplitude.setOptOut(disableTracking)
            }
        }

        fun setUserProperty(propertyName: String, value: String) {
            val identify = Identify().set(propertyName, value)
            Amplitude.getInstance().identify(identify)
        }

        fun clearUserId() {
            // setUserId returns early on null, so clearing the user ID goes through here.
            Amplitude.getInstance().userId = null
        }
    }

    init {
        // With a null or empty key nothing here runs: no initialization, no advertising ID lookup
        // and no Branch metadata.
        if (amplitudeKey.isNotNullOrEmpty()) {
            val tracking = TrackingOptions().disableIpAddress()
            Amplitude.getInstance().initialize(application.applicationContext, amplitudeKey!!)
                .setTrackingOptions(tracking)
                .enableForegroundTracking(application)

            initAdvertisingId(application)

            if (branch != null) {
                branch.setRequestMetadata("\$amplitude_device_id", Amplitude.getInstance().deviceId)
            }
        }
    }

    override fun dispatch(event: TrackingEvent?) {
        // Events are dropped until Tracker is initialized or when they have no screen name. The
        // screen name is used as the Amplitude event name.
        if (!Tracker.initialized) return
        if (event?.getScreenName() == null) return
        if (event.isValid() || !event.shouldSend()) return
        logd("AMPLITUDE: ${event.getScreenName()}")

        val props = event.getStringParams()

        val jsonProps = JSONObject()
        // A key whose put throws JSONException is logged and left out, and the remaining params
        // are still added.
        props.forEach {
            val key = it.key
            val value = it.value
            try {
                jsonProps.put(key, value)
            } catch (e: JSONException) {
                loge("Invalid JSON", e)
            }
        }

        val amplitude = Amplitude.getInstance()
        val identify = Identify()
        // Each event item becomes one operation on a single Identify, and items of any other type
        // are skipped.
        event.getEventItems().forEach {
            when (it) {
                is AddAction -> identify.add(it.key, it.value)
                is SetOnceAction -> identify.setOnce(it.key, it.value)
                is SetAction -> identify.set(it.key, it.value)
            }
        }
        // The Identify is sent before logEvent, even when no item added an operation.
        amplitude.identify(identify)

        amplitude.logEvent(event.getScreenName(), jsonProps)
    }

    /**
     * A null email leaves the current user ID as it is. Any other value goes to Amplitude and,
     * when Branch is present, to Branch metadata.
     */
    fun setUserId(email: String?) {
        @Suppress("NAME_SHADOWING")
        val email = email ?: return
        Amplitude.getInstance().userId = email
        if (branch != null) {
            branch.setRequestMetadata("\$amplitude_user_id", email)
        }
    }

    private fun initAdvertisingId(application: Application) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup runs on
        // the IO dispatcher and finishes after the constructor has returned.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                //AdIdInfo is AdvertisingIdClient's inner class
                val adIdInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(application)
                if (!adIdInfo.isLimitAdTrackingEnabled) { //LAT is false
                    setUserProperty("advertising id available", "1")
                    Amplitude.getInstance().useAdvertisingIdForDeviceId()
                } else {
                    setUserProperty("advertising id available", "0")
                    Amplitude.getInstance().useAppSetIdForDeviceId()
                }
            } catch (e: Throwable) {
                loge(e.message ?: "", e)
                setUserProperty("advertising id available", "0")
                Amplitude.getInstance().useAppSetIdForDeviceId()
            }
        }
    }
}
