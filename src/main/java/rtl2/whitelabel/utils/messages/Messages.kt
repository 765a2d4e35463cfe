/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package rtl2.whitelabel.utils.messages

import android.widget.Toast
import rtl2.whitelabel.core.utils.applicationContext

fun showToast(message: String) = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
