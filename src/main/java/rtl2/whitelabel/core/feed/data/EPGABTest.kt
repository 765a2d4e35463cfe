/*
 * Lists the EPG A/B groups; NONE is the only one.
 */
package rtl2.whitelabel.core.feed.data

/** The EPG A/B group of this install; NONE sends no abtest value. */
enum class EPGABTest {
    NONE
}
