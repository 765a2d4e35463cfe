/*
 * Lays out a row of equal-width tabs, one per BottomNavItem, next to a vote button. Tabs are
 * rebuilt on each setItems, and a click runs the item's action. selectedId carries the marked
 * module across rebuilds: setItems and setPositionDependsOnFragmentType mark tabs through select.
 * The vote button's text, visibility and action come from separate setters, and release drops the
 * items and the vote action.
 */
package rtl2.whitelabel.view.component.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import de.rtl2apps.koeln50667.R
import navbar.BottomNavItem
import navbar.NavigationBarState
import rtl2.whitelabel.core.config.ModuleTypesProvider
import rtl2.whitelabel.core.config.configinnerclasses.Module

/**
 * The bottom bar: one tab per module and the voting button. Without a selected tab, setting the
 * items chooses the first one.
 */
class NavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Holds the tabs, whose child index matches the index in items.
     */
    private val tabs = LinearLayout(context)
    private val voteView = TextView(context)
    private var items: List<BottomNavItem> = emptyList()
    /**
     * Kept across setItems, so a rebuilt bar marks the same module again if it is still present.
     */
    private var selectedId: String? = null

    init {
        // Weight 1 with zero width makes the tabs take all the space the vote button leaves.
        addView(tabs, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        voteView.gravity = Gravity.CENTER
        voteView.setTextColor(ContextCompat.getColor(context, R.color.nav_vote_text))
        voteView.setBackgroundResource(R.drawable.bg_nav_vote)
        // Hidden until setVotingState shows it.
        voteView.visibility = View.GONE
        addView(voteView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setBgColor(color: Int) = setBackgroundColor(color)

    fun setVoteViewAction(action: () -> Unit) {
        voteView.setOnClickListener { action() }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setItems(items: List<BottomNavItem>, lifecycle: Lifecycle) {
        this.items = items
        // Old tabs go first, so children always line up one-to-one with the new items.
        tabs.removeAllViews()
        items.forEach { navItem ->
            tabs.addView(TextView(context).apply {
                text = navItem.module?.title
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColorStateList(context, R.color.nav_tab_text))
                setBackgroundResource(R.drawable.bg_nav_tab)
                // The module's icon sits above its title. Items without a module get neither text
                // nor icon.
                navItem.module?.let { setCompoundDrawablesWithIntrinsicBounds(0, ModuleTypesProvider.getIconResIdFor(it), 0, 0) }
                setOnClickListener { navItem.action?.invoke() }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // When no item has the selected module, the first item's action runs. Unless that action
        // leads back to setPositionDependsOnFragmentType, the next line marks no tab.
        if (items.none { it.module?.id == selectedId }) {
            items.firstOrNull()?.action?.invoke()
        }
        // Marks the tab matching selectedId, or clears them all when none matches.
        select(selectedId)
    }

    /** Marks the tab of [module], when the bar has one. */
    fun setPositionDependsOnFragmentType(module: Module?) {
        // A module the bar lacks leaves the selection as it was. A null module matches items that
        // have no module.
        if (items.any { it.module?.id == module?.id }) select(module?.id)
    }

    private fun select(id: String?) {
        selectedId = id
        // Index i reaches the right tab because tabs were added in item order.
        items.forEachIndexed { i, navItem -> tabs.getChildAt(i).isSelected = navItem.module?.id == id }
    }

    fun setVotingState(state: NavigationBarState) {
        voteView.text = state.label
        voteView.visibility = if (state.show) View.VISIBLE else View.GONE
    }

    fun resetVotingButton() {
        // Only the label is cleared, and the button keeps its visibility.
        voteView.text = null
    }

    fun setMenuVisible(visible: Boolean) {
        // INVISIBLE keeps the tabs' space, so the vote button stays where it is.
        tabs.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun release() {
        items = emptyList()
        // Dropping the listener frees the action and what it captured.
        voteView.setOnClickListener(null)
    }
}
