/*
 * Forwards tracking events to Firebase Analytics. Once the shared Tracker reports initialised,
 * each dispatch launches a coroutine on this class's single-thread executor. That coroutine copies
 * the event's string parameters into a Bundle under Firebase parameter names, rewrites player
 * event names and adjusts their parameters, stamps a concept version and logs the result. The
 * FirebaseAnalytics handle is obtained once at construction; if that fails it stays null and every
 * later log call is skipped. formatTime turns a length parameter into an HH:mm:ss string for that
 * bundle.
 */
package app.analytics2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import app.analytics.events.TrackingEvent
import rtl2.whitelabel.core.utils.loge
import rtl2.whitelabel.core.utils.logd
import tracking.Tracker
import tracking.TrackingDispatcher
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class FirebaseTracker(applicationContext: Context) : TrackingDispatcher, CoroutineScope {
    /**
     * A scheduled pool with one core thread, wrapped as a coroutine dispatcher below so every
     * launched report runs off the caller's thread.
     */
    private val executor: ExecutorService = Executors.newScheduledThreadPool(1)
    private val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()
    private val job: CompletableJob = Job()

    private var analytics: FirebaseAnalytics? = null

    init {
        // getInstance can throw when Firebase is not set up; catching Throwable keeps construction
        // from failing and leaves analytics null.
        try {
            analytics = FirebaseAnalytics.getInstance(applicationContext)
        } catch (e: Throwable) {
            loge("Firebase analytics initialisation failed: ", e)
        }
    }

    /**
     * Every launch in dispatch runs on the executor's thread as a child of the job.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher + job


    override fun dispatch(action: TrackingEvent?) {
        // Events dispatched before Tracker is initialised are dropped, not queued.
        if (Tracker.initialized.not()) return
        launch {
            logd("FIREBASE report action: ${action?.getKey()}")

            // Built even for a null action, but only filled and logged when action is non-null.
            val bundle = Bundle()

            if (action != null) {

                // parse parameters and clean action
                val eventParams = action.getParams()

                // Each param is a pair whose second element is the value; the first is not used
                // here. Keys are matched exactly, case included, so "V_Teil" and "v_teil" are
                // different keys.
                for (paramKey in eventParams.keys) {
                    val param = eventParams[paramKey]

                    var eventValue: String? = param?.second
                    // Listed keys are either renamed to Firebase names or dropped through an empty
                    // branch; renamed values are stored as given, even when null, empty or "na".
                    when (paramKey) {
                        "v_titel" -> bundle.putString("title", eventValue)
                        "v_id" -> { }
                        "v_adslot" -> bundle.putString("ad_type", eventValue)
                        "v_posrel" -> bundle.putString("quartile", eventValue)
                        "apisource" -> { }
                        "site_zone" -> { }
                        "v_starttyp" -> {
                            // Only the value "user" is rewritten; any other value, such as "auto",
                            // is stored as start_type unchanged.
                            if (eventValue == "user") {
                                eventValue = "manual"
                            }
                            bundle.putString("start_type", eventValue)
                        }
                        "videoid" -> bundle.putString("video_id", eventValue)
                        "Item_id" -> bundle.putString("item_id", eventValue)
                        "v_netztyp" -> { }
                        "val" -> { }
                        "v_zaehlpixel_version" -> { }
                        "v_bitrate" -> { }
                        "V_Teil" -> bundle.putString("part", eventValue)
                        "content type" -> bundle.putString("content_type", eventValue)
                        "v_videolaenge" -> bundle.putString("video_length", formatTime(eventValue))
                        "V_Contentform" -> bundle.putString("content_form", eventValue)
                        else -> {
                            // Unlisted keys keep their own name but are skipped when the value is
                            // "" or "na"; a null value equals neither, so it is still put.
                            if (eventValue != "" && eventValue != "na") {
                                bundle.putString(paramKey, eventValue)
                            }
                        }
                    }
                }

                // The checks below are separate ifs that each see the name as already rewritten,
                // so a new rule whose input equals an earlier rule's output would also fire. They
                // run after the parameter loop, so their puts and removals override mapped params,
                // e.g. quartile is dropped from a view.
                var eventName = action.getEventName()

                // dynamic event name remapping
                if (eventName.equals("view")) {
                    bundle.putString("video_view_cm", "1")
                    bundle.remove("quartile")
                    bundle.remove("ad_type")
                    eventName = "video_view"
                }

                if (eventName.equals("error")) {
                    bundle.putString("type", "error")
                    bundle.putString("video_error_cm", "1")
                    bundle.putString("message", "videoItem invalid")
                    eventName = "video_error"
                }

                if (eventName.equals("setupError")) {
                    bundle.putString("type", "setup-error")
                    bundle.putString("video_error_cm", "1")
                    bundle.putString("message", "videoItem invalid")
                    eventName = "video_error"
                }

                if (eventName.equals("heartbeat")) {
                    bundle.putString("watched_seconds_cm", "5")
                    bundle.remove("ad_type")
                    eventName = "video_heartbeat"
                }

                if (eventName.equals("ready")) {
                    bundle.remove("ad_type")
                    bundle.remove("quartile")
                    eventName = "video_player_ready"
                }

                // play keeps its event name; only the ad and quartile params are cleared.
                if (eventName.equals("play")) {
                    bundle.remove("ad_type")
                    bundle.remove("quartile")
                }

                if (eventName.equals("adImpression")) {
                    bundle.putString("video_playAd_cm", "1")
                    bundle.remove("quartile")
                    eventName = "video_playAd"
                }

                if (eventName.equals("video_sendungsstart")) {
                    bundle.putString("video_sendungsstart_cm", "1")
                    bundle.remove("ad_type")
                    bundle.remove("quartile")
                }

                if (eventName.equals("video_quartile_view")) {
                    bundle.putString("video_quartile_view_cm", "1")
                    bundle.remove("ad_type")
                }

                if (eventName.equals("complete")) {
                    bundle.putString("video_completed_cm", "1")
                    bundle.remove("ad_type")
                    bundle.remove("quartile")
                    eventName = "video_completed"
                }

                if (eventName.equals("push_subscription")) {
                    // Overwrites any screen_name that came from the params.
                    bundle.putString("screen_name", "Push-Benachrichtigungen")
                    eventName = "push_subscribe_actor"
                }

                // dynamic screen_name remapping
                if (eventName.equals("select_screen")) {
                    // Only the exact screen name "Alle Videos" is replaced; any other name, or a
                    // missing one, passes through unchanged.
                    val screenName = bundle.getString("screen_name")
                    if (screenName == "Alle Videos") {
                        bundle.putString("screen_name", "Folgen")
                    }
                }

                // add tracking_concept_version to all emitted events
                bundle.putString("tracking_concept_version", "1.0.6")
                // With a null analytics from a failed init, this call is skipped and the event is
                // lost.
                analytics?.logEvent(eventName, bundle)
            }
        }
    }

    /**
     * Parses the input as an Int, and missing or non-numeric input counts as 0. Values up to 20000
     * are treated as already in seconds; larger ones are divided by 1000 and truncated. For
     * example, "95500" gives 95 seconds and "00:01:35", "120" gives "00:02:00", and null gives
     * "00:00:00".
     */
    fun formatTime(milliseconds: String?): String? {
        val millis = milliseconds?.toIntOrNull() ?: 0
        val seconds = if (millis > 20000) (millis.toFloat() / 1000f).toInt() else millis

        val formatter = SimpleDateFormat("HH:mm:ss")
        // UTC keeps the epoch-based Date from being shifted by the device's time zone offset, so
        // the output is the plain duration.
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val date = Date(TimeUnit.SECONDS.toMillis(seconds.toLong()))
        return formatter.format(date)
    }
}
