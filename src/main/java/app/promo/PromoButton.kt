/*
 * Identifies which of the two promo buttons is meant.
 */
package app.promo

enum class PromoButton {
    LOVE_ISLAND,
    BTN_K50
}
