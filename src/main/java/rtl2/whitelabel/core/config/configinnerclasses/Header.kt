/*
 * Carries the logo URL that HeaderViewBinder loads into the header.
 */
package rtl2.whitelabel.core.config.configinnerclasses

data class Header(val logoUrl: String? = null)
