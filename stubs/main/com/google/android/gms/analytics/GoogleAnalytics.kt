// Stand-in for Google Analytics (play-services-analytics-impl, com.google.android.gms.analytics), which no registry
// serves. It sends nothing: a tracker builds each hit from its own fields and the builder's parameters, and writes
// the hit to the log (tag "GAv4") instead of to the analytics service. Only the members that the app calls.
package com.google.android.gms.analytics

import android.content.Context
import android.util.Log
import java.util.UUID

class GoogleAnalytics private constructor() {

    /** One client id per install, as the real library keeps it. */
    private val clientId = UUID.randomUUID().toString()

    fun newTracker(trackingId: String): Tracker = Tracker(mapOf("&tid" to trackingId, "&cid" to clientId))

    companion object {
        private var instance: GoogleAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): GoogleAnalytics = instance ?: GoogleAnalytics().also { instance = it }
    }
}

class Tracker internal constructor(fields: Map<String, String>) {

    private val fields = HashMap(fields)

    operator fun get(key: String): String? = fields[key]

    /** Kept on the tracker and sent with every later hit. */
    fun setScreenName(screenName: String?) {
        if (screenName == null) fields.remove("&cd") else fields["&cd"] = screenName
    }

    fun send(params: Map<String, String>) {
        Log.i("GAv4", "Hit: " + (fields + params).toSortedMap())
    }
}

class HitBuilders {

    open class HitBuilder<T : HitBuilder<T>>(hitType: String) {
        private val params = hashMapOf("&t" to hitType)

        @Suppress("UNCHECKED_CAST")
        protected fun set(key: String, value: String?): T = (this as T).also { if (value != null) params[key] = value }

        fun setCustomDimension(index: Int, dimension: String?): T = set("&cd$index", dimension)

        fun setCustomMetric(index: Int, metric: Float): T = set("&cm$index", metric.toString())

        fun build(): Map<String, String> = HashMap(params)
    }

    class ScreenViewBuilder : HitBuilder<ScreenViewBuilder>("screenview")

    class EventBuilder : HitBuilder<EventBuilder>("event") {
        fun setCategory(category: String?): EventBuilder = set("&ec", category)
    }
}
