// Stand-in for secureprefmanager (not served): AppController's start-up call only. It keeps the
// settings that the library's initializer takes; no code of the app reads encrypted preferences.
package com.prashantsolanki.secureprefmanager

import android.content.Context

object SecurePrefManagerInit {
    var context: Context? = null
        private set
    var encryption = false
        private set

    class Initializer(private val context: Context) {
        private var encryption = false

        fun useEncryption(encryption: Boolean) = apply { this.encryption = encryption }

        fun initialize() {
            SecurePrefManagerInit.context = context.applicationContext
            SecurePrefManagerInit.encryption = encryption
        }
    }
}
