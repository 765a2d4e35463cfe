/*
 * Classifies a tracking URL as one of a fixed set of singleton event objects by searching the URL
 * for each event's regex tags, and falls back to UNKNOWN. The chosen object stores the URL in its
 * `source` field, which toString prints.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

sealed class ZenvotorTrackerEvent(vararg tags: String) {
    val tags = tags.toList()
    /**
     * Each event is a singleton, so every tagForUrl call overwrites this shared value; it stays
     * empty until that event is first returned.
     */
    private var source: String = ""

    override fun toString(): String {
        return this::class.simpleName + "(" + source + ")"
    }

    companion object {

        /**
         * UNKNOWN is left out of this list, so it can only be returned as the fallback.
         */
        val values by lazy { listOf(
            IMPRESSION1,
            IMPRESSION2,
            IMPRESSION,
            VIEW,
            START,
            PAUSE,
            RESUME,
            PROGRESS,
            FIRST_QUARTILE,
            COMPLETE_3RD_PARTY,
            MID_POINT,
            THIRD_QUARTILE,
            COMPLETE,
            CLICK,
            MUTE,
            UNMUTE,
            SKIP,
            ERROR
        ) }

        // Tags are regex patterns; the first event with a tag found in the URL wins.
        fun tagForUrl(url: String): ZenvotorTrackerEvent {
            // Tags are recompiled on every call, and the list order decides ties. An "&" is added
            // to the URL, so a value at its very end matches a tag's trailing "&" too.
            return (values.firstOrNull { event ->
                event.tags.firstOrNull { it.toRegex().containsMatchIn("$url&") } != null
            } ?: UNKNOWN).apply {
                // This also runs for the UNKNOWN fallback.
                this.source = url
            }
        }

        object IMPRESSION1 : ZenvotorTrackerEvent("=impression1&")

        object IMPRESSION2 : ZenvotorTrackerEvent("=impression2&")

        object IMPRESSION : ZenvotorTrackerEvent("=imp&")

        object VIEW : ZenvotorTrackerEvent("=view&")

        object START : ZenvotorTrackerEvent("=start&")

        object PAUSE : ZenvotorTrackerEvent("=pause&")

        object RESUME : ZenvotorTrackerEvent("=resume&")

        object FIRST_QUARTILE : ZenvotorTrackerEvent("=firstQuartile&", "=firstq&")

        object MID_POINT : ZenvotorTrackerEvent("=midpoint&")

        object THIRD_QUARTILE : ZenvotorTrackerEvent("=thirdQuartile&", "=thirdq&")

        /**
         * Without a trailing "&", this matches any value that starts with progress, such as
         * "e=progress25&".
         */
        object PROGRESS : ZenvotorTrackerEvent("=progress")

        object COMPLETE : ZenvotorTrackerEvent("=complete&")

        object COMPLETE_3RD_PARTY : ZenvotorTrackerEvent("=complete3rdparty&")

        object CLICK : ZenvotorTrackerEvent("=cli&")

        object MUTE : ZenvotorTrackerEvent("=mute&")

        object UNMUTE : ZenvotorTrackerEvent("=unmute&")

        /**
         * The escaped "=" matches the same text as a plain "=".
         */
        object SKIP : ZenvotorTrackerEvent("\\=skip&")

        object ERROR : ZenvotorTrackerEvent("=error&")

        object UNKNOWN : ZenvotorTrackerEvent()
    }

}
