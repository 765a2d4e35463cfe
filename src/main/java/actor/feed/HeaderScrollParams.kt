/*
 * HeaderOffsetListener reads these on every offset change, except imageHeight, which it never
 * reads.
 */
package actor.feed

/** The header's measures as they were when the person feed was set up. */
interface HeaderScrollParams {
    fun scrollRange(): Int
    fun collapseOffset(): Float
    fun isEllipsized(): Boolean
    fun imageHeight(): Int
    fun imageTranslationY(): Float
    fun titleTranslationY(): Float
}
