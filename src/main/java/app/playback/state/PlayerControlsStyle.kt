/*
 * Supplies default colors and play/pause icons for player controls, each read again from resources
 * through ResourceUtils on every access. Implementers can override any property, and the two
 * ColorStateList getters build on the overridable selected and plain colors, so a part's text and
 * background change when its view enters the selected state.
 */
package app.playback.state

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import de.rtl2apps.koeln50667.R
import helpers.ResourceUtils

interface PlayerControlsStyle {

    val secondaryColor: Int
        get() = ResourceUtils.getColor(R.color.secondaryColor)

    val textControlsColor: Int
        get() = ResourceUtils.getColor(R.color.media_player_text_controls)

    @get:ColorInt
    val partBackgroundColor: Int
        get() = ResourceUtils.getColor(R.color.media_player_part_background)

    @get:ColorInt
    val partBackgroundSelectedColor: Int
        get() = ResourceUtils.getColor(R.color.media_player_part_background_selected)

    @get:ColorInt
    val partTextSelectedColor: Int
        get() = ResourceUtils.getColor(R.color.media_player_part_text_selected)

    @get:ColorInt
    val partTextColor: Int
        get() = ResourceUtils.getColor(R.color.media_player_part_text)

    val pauseIcon: Drawable?
        get() = ResourceUtils.getDrawable(R.drawable.media_player_pause)

    val playIcon: Drawable?
        get() = ResourceUtils.getDrawable(R.drawable.media_player_play)

    val partTextColors: ColorStateList
        get() {
            // The selected set must come first: the empty set matches every state, and a
            // ColorStateList uses the first matching entry, so the reverse order would never show
            // the selected color.
            val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
            val colors = intArrayOf(partTextSelectedColor, partTextColor)
            return ColorStateList(states, colors)
        }

    val partBackgroundColors: ColorStateList
        get() {
            val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
            val colors = intArrayOf(partBackgroundSelectedColor, partBackgroundColor)
            return ColorStateList(states, colors)
        }
}
