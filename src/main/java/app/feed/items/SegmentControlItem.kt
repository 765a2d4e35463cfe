/*
 * Shows a two-option toggle in the feed and turns a tap into tracking plus a navigation event.
 * Binding reads the first two configured segments and pre-selects one by comparing the shown
 * module's id with each segment's link. It then installs a group listener that sends the newly
 * checked button to navigateToSegment. There, the screen switch is tracked and a navigation event
 * is built from the data's linked module and passed to the optional listener.
 */
package app.feed.items

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import app.analytics.events.ScreenSwitchEvent
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import navigation.NavigationEvent
import navigation.TargetMapper
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.config.configinnerclasses.Segment
import rtl2.whitelabel.core.config.configinnerclasses.SegmentControlData
import tracking.Tracker

class SegmentControlItem(data: SegmentControlData, val navigationListener: ((NavigationEvent) -> Unit)?) :
    RecyclerItem<SegmentControlData>(data) {

    override fun getLayoutId() = R.layout.rv_item_segmented_control

    override fun getViewHolder(view: View): RecyclerViewHolder<SegmentControlData> = SegmentControlViewHolder(view)

    inner class SegmentControlViewHolder(view: View) : RecyclerViewHolder<SegmentControlData>(view) {

        private fun navigateToSegment(data: SegmentControlData, segment: Segment) {
            // Nothing to do when the chosen segment already links to the shown module
            val currentModuleId = (data as? Module)?.id
            // If data is not a Module the current id is null, so this returns early only when the
            // segment's link is null too.
            if (currentModuleId == segment.link) {
                return
            }
            // The target is always data.segmentedLinkModule, whichever segment was chosen; only
            // the tracked title differs between the two.
            val segmentedLinkModule = data.segmentedLinkModule
            Tracker.dispatch(ScreenSwitchEvent(segment.title))
            val navigationEvent = segmentedLinkModule?.let { TargetMapper.fromModule(it) }
            // When the linked module is null, the mapper yields nothing or no listener is set, the
            // switch is still tracked but nothing navigates.
            navigationEvent?.let { navigationListener?.invoke(navigationEvent) }
        }

        override fun bindData(data: SegmentControlData) {
            // At least two segments are required; with a null or shorter list the bind returns
            // before any view is touched, and segments past the second are ignored.
            val segmentedControlData = data.segmentedControlData ?: return
            val firstSegment = segmentedControlData.getOrNull(0) ?: return
            val secondSegment = segmentedControlData.getOrNull(1) ?: return
            val currentSegmentId = (data as? Module)?.id
            // Example: module id equals firstSegment.link, so the first button is checked; any
            // other id, including null for a non-Module, checks the second.
            when (currentSegmentId) {
                firstSegment.link -> {
                    itemView.findViewById<AppCompatRadioButton>(ViewIds.rbSegmentedControlFirst).isChecked = true
                }
                else -> {
                    itemView.findViewById<AppCompatRadioButton>(ViewIds.rbSegmentedControlSecond).isChecked = true
                }
            }
            // Each bind replaces the group's listener, so it always captures this bind's data and
            // segments.
            itemView.findViewById<RadioGroup>(ViewIds.rgSegmentedControl)
                .setOnCheckedChangeListener { radioGroup, checkedId ->
                    if (checkedId == itemView.findViewById<AppCompatRadioButton>(ViewIds.rbSegmentedControlFirst).id) {
                        navigateToSegment(data, firstSegment)
                        return@setOnCheckedChangeListener
                    }
                    navigateToSegment(data, secondSegment)
                }
            itemView.findViewById<AppCompatRadioButton>(ViewIds.rbSegmentedControlFirst).text = firstSegment.title
            itemView.findViewById<AppCompatRadioButton>(ViewIds.rbSegmentedControlSecond).text = secondSegment.title
        }
    }
}
