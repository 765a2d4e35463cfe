/*
 * Kind of media a tutorial Page shows: image or video.
 */
package rtl2.whitelabel.core.tutorial.data

enum class Type { IMAGE, VIDEO }
