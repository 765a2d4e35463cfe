// Stand-in for the IAB OM SDK ad session classes (see Omid.kt): a session records the views it was
// given, whether it runs, and the events reported on it.
package com.iab.omid.library.zenvotor.adsession

import android.view.View

import com.iab.omid.library.zenvotor.Omid

import java.net.URL

enum class Owner { NATIVE }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        fun createPartner(name: String, version: String) = Partner(name, version)
    }
}

class VerificationScriptResource private constructor(val vendor: String?, val url: URL, val parameters: String?) {
    companion object {
        fun createVerificationScriptResourceWithParameters(vendor: String?, url: URL, parameters: String?) =
            VerificationScriptResource(vendor, url, parameters)
    }
}

class AdSessionContext private constructor(
    val partner: Partner,
    val omidJs: String?,
    val resources: List<VerificationScriptResource>,
    val customReferenceData: String?
) {
    companion object {
        fun createNativeAdSessionContext(
            partner: Partner?,
            omidJs: String?,
            resources: List<VerificationScriptResource>,
            customReferenceData: String?
        ) = AdSessionContext(requireNotNull(partner), omidJs, resources, customReferenceData)
    }
}

class AdSessionConfiguration private constructor(val impressionOwner: Owner, val videoEventsOwner: Owner) {
    companion object {
        /**
         * isolateVerificationScripts is ignored, and no verification script ever runs.
         */
        fun createAdSessionConfiguration(impressionOwner: Owner, videoEventsOwner: Owner, isolateVerificationScripts: Boolean) =
            AdSessionConfiguration(impressionOwner, videoEventsOwner)
    }
}

class AdSession private constructor(val configuration: AdSessionConfiguration, val context: AdSessionContext) {

    var adView: View? = null
        private set
    val friendlyObstructions = mutableListOf<View>()
    val events = mutableListOf<String>()
    var isStarted = false
        private set

    fun registerAdView(view: View) {
        adView = view
    }

    fun addFriendlyObstruction(view: View) {
        friendlyObstructions += view
    }

    fun start() {
        isStarted = true
    }

    fun finish() {
        isStarted = false
        adView = null
        friendlyObstructions.clear()
    }

    /** Events count only while the session runs. */
    internal fun report(event: String) {
        // Events outside start and finish are dropped without error, whereas the real SDK throws
        // IllegalStateException from impressionOccurred on a session that has not started.
        if (isStarted) events += event
    }

    companion object {
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext): AdSession {
            check(Omid.isActive()) { "OMID is not activated" }
            return AdSession(configuration, context)
        }
    }
}

class AdEvents private constructor(private val session: AdSession) {

    fun impressionOccurred() = session.report("impression")

    companion object {
        fun createAdEvents(session: AdSession) = AdEvents(session)
    }
}
