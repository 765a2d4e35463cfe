/*
 * Does nothing beyond writing a debug log line when constructed.
 */
package rtl2.whitelabel.core.tracking

import rtl2.whitelabel.core.utils.logd

/**
 * The bug reporter's hook, created by CoreController.init. The reporter's SDK is not part of this
 * build, so creating it only logs.
 */
class InstabugTracker {
    init {
        logd("Bug reporting is not available in this build")
    }
}
