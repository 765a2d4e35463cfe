/*
 * Turns a Date into day.month.year text in the default locale.
 */
package app.subscription

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
fun Date.formatDate(): String {
    // A new formatter per call means no formatter instance is shared between threads.
    return SimpleDateFormat("dd.MM.yyy").format(this)
}
