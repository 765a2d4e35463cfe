/*
 * Stores the push settings: person topics keyed by slug and prefix, section topics keyed by id and
 * topic, and whether the push config has been saved.
 */
package rtl2.whitelabel.core.pushsettings.storage

import rtl2.whitelabel.core.pushsettings.data.PushTopic

interface PushSettingsInterface {
  fun loadPushTopicForPerson(personSlug: String, pushesTopicPrefix: String): PushTopic
  fun loadSectionPushTopic(id: Int, topic: String): PushTopic
  fun arePushNotificationsEnabled(): Boolean
  fun isPushConfigSaved(): Boolean
  fun setPushConfigSaved()
  fun setPushTopicForPerson(personSlug: String, pushesTopicPrefix: String, enabled: Boolean)
  fun setSectionPushTopic(id: Int, topic: String, enabled: Boolean)
}
