/*
 * Holds a push sound's title, which may be null.
 */
package rtl2.whitelabel.core.pushsettings.data

data class PushSound(val title: String?)
