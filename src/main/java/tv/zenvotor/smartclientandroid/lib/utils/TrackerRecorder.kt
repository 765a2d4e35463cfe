/*
 * Keeps the tracker event derived from the latest URL in an observable that only this class
 * writes.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import dev.ixbelio.utils.log.Log
import dev.ixbelio.utils.observable.Observable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ZenvotorTrackerEvent

class TrackerRecorder {

    val tagObservable: Observable<ZenvotorTrackerEvent> =
        Observable(ZenvotorTrackerEvent.Companion.UNKNOWN, false, false, true)

    var tag: ZenvotorTrackerEvent by tagObservable
        private set

    fun onNewUrl(url: String) {
        // Each URL overwrites the previous tag.
        tag = ZenvotorTrackerEvent.tagForUrl(url)
        Log.i("tracker event: $tag")
    }
}
