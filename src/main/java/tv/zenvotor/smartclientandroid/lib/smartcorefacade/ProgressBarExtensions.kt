/*
 * Casts the bar's tag, set by create, back to its controller.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import android.widget.ProgressBar

internal inline val ProgressBar.controller: ProgressBarController
    get() = tag as ProgressBarController
