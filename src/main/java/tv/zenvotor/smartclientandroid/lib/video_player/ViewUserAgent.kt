/*
 * Uses the view's tag as storage; a non-String tag reads as null.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

import android.view.View

var View.userAgent: String?
    get() = tag as? String
    set(value) {
        tag = value
    }
