/*
 * A contract of two nullable, writable event-type properties; each implementer decides what a
 * write does.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import tv.zenvotor.smartclientandroid.lib.dto.SxEventType

/**
 * Hands player events to the core: [eventType] filtered by the ad state, [eventTypeUnfiltered] as
 * they come.
 */
interface EventDispatcher {
    var eventType: SxEventType?
    var eventTypeUnfiltered: SxEventType?
}
