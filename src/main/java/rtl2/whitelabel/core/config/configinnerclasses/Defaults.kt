/*
 * An optional theme (LIGHT or DARK) and an optional subscription purchase button string.
 */
package rtl2.whitelabel.core.config.configinnerclasses

data class Defaults(
    val theme: ThemeTypes? = null,
    val subscriptionPurchaseButton: String? = null
) {
    enum class ThemeTypes { LIGHT, DARK }
}
