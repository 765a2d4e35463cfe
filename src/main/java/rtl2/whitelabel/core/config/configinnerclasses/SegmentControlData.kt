/*
 * Module implements these as getSegmentedControlData and getSegmentedLinkModule, and both may
 * return null.
 */
package rtl2.whitelabel.core.config.configinnerclasses

/** A segmented control of two screens: its segments and the module the other segment opens. */
interface SegmentControlData {
    val segmentedControlData: List<Segment>?
    val segmentedLinkModule: Module?
}
