/*
 * Reads and writes a person's push topic in PushSettingsStorage by the person's slug and the
 * person_ prefix, and keeps the device's Firebase topic subscription in line with the stored
 * choice.
 */
package profile

import app.resources.BaseViewModel
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.pushsettings.controller.FirebaseTopicSubscription
import rtl2.whitelabel.core.pushsettings.data.PushTopic
import rtl2.whitelabel.core.pushsettings.storage.PushSettingsStorage

/** The push messages about one person, which the person feed lets the user switch on and off. */
class ActorViewModel : BaseViewModel() {
    fun getPersonTopic(person: Person): PushTopic =
        PushSettingsStorage.loadPushTopicForPerson(person.slug.orEmpty(), TOPIC_PREFIX)

    /** Stores the choice and subscribes the device to the person's topic, or unsubscribes it. */
    fun setPersonTopicEnabled(person: Person, enabled: Boolean) {
        PushSettingsStorage.setPushTopicForPerson(person.slug.orEmpty(), TOPIC_PREFIX, enabled)
        // The id is read back after storing, so the subscription uses the topic that was just
        // saved.
        val topic = getPersonTopic(person).id
        if (enabled) FirebaseTopicSubscription.subscribeToTopic(topic) else FirebaseTopicSubscription.unsubscribeFromTopic(topic)
    }

    companion object {
        /**
         * Passed to both the load and the store, so that they address the same topic.
         */
        const val TOPIC_PREFIX = "person_"
    }
}
