/*
 * Builds a ViewScreen event for a screen name and decides whether it is sent. Listed names are
 * suppressed unless a one-shot flag, shared by all instances, forces the next send.
 */
package app.analytics.events

import app.analytics.TrackingEvent
import app.analytics.ViewScreenKey as ViewScreen

class ScreenEvent(private val screenName: String?) : BaseTrackingEvent() {

    override fun getKey(): TrackingEvent = ViewScreen(screenNameOrEmpty())

    override fun getSupportedClasses(): List<Class<*>> = getDefaultClasses()

    override fun shouldSend(): Boolean {
        // The first check consumes the flag. With it set, "Chat" is sent once and the next "Chat"
        // is suppressed.
        if (skipNext) {
            skipNext = false
            return true
        }

        // Null names compare as empty and are sent. Matches are exact, so "Profil: " matches only
        // with its trailing space.
        when (screenNameOrEmpty()) {
            "Person",
            "Voting",
            "Abo-Dialog",
            "Alle Videos",
            "Profil: ",
            "Aktivitäten",
            "Alle Votings",
            "Push-Benachrichtigungen",
            "Chat",
            "Mehr",
            "News",
            "Shop",
            "Clips",
            "Login",
            "Musik",
            "Startseite",
            "Fitness",
            "Mein Abonnement",
            "Podcast",
            "Profile",
            "Checkins",
            "Alle News",
            "Wer ist wer",
            "Folgen",
            -> return false
        }

        return true
    }

    private fun screenNameOrEmpty() = screenName ?: ""

    companion object {
        private var skipNext = false

        fun setSkipNext(skip: Boolean) {
            skipNext = skip
        }
    }

}
