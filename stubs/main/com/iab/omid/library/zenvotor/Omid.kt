// Stand-in for the IAB OM SDK (viewability measurement), which is handed to partners and served by no
// registry: it keeps the activation state only; no measurement script runs.
package com.iab.omid.library.zenvotor

import android.content.Context

object Omid {

    private var active = false

    fun getVersion(): String = "1.2"

    fun activateWithOmidApiVersion(version: String, context: Context): Boolean {
        active = version == getVersion()
        return active
    }

    fun isActive(): Boolean = active
}
