/*
 * Persists on/off flags for push topics as booleans in the default preferences and reads them
 * back. Person topics use the key prefix plus slug and default to off. Section topics use the key
 * id_topic and default to on. Load and set share the same private key builders, so changing one
 * builder moves every stored flag to a new key. The system notification switch and the
 * saved-config flag are answered by NotificationManagerCompat and PreferencesManager, separately
 * from the topic flags.
 */
package rtl2.whitelabel.core.pushsettings.storage

import androidx.core.app.NotificationManagerCompat
import rtl2.whitelabel.core.pushsettings.data.PushTopic
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.core.utils.applicationContext

/**
 * Stores the enabled state of push topics in the default preferences.
 */
object PushSettingsStorage : PushSettingsInterface {
  private fun setPrefsSetting(
    keyName: String,
    enabled: Boolean
  ) {
    // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
    // following getBoolean already sees the new value.
    PreferencesManager.defaultPreferences.edit().putBoolean(keyName, enabled)
      .apply()
  }

  override fun loadPushTopicForPerson(
    personSlug: String,
    pushesTopicPrefix: String
  ): PushTopic {
    // The topic id is the preference key itself, for example prefix "p_" and slug "abc" give id
    // and key "p_abc".
    return PushTopic(
      name = personSlug,
      id = getKeyName(personSlug, pushesTopicPrefix),
      type = PushTopic.Type.PERSON_TOPIC,
      isEnabled = getPrefsSetting(getKeyName(personSlug, pushesTopicPrefix), false)
    )
  }

  override fun loadSectionPushTopic(
    id: Int,
    topic: String
  ): PushTopic {
    // Unlike person topics, id here is the raw topic while the key differs, for example id 7 and
    // topic "news" read key "7_news", defaulting to enabled.
    return PushTopic(
      name = "$id",
      id = topic,
      type = PushTopic.Type.SECTION_TOPIC,
      isEnabled = getPrefsSetting(getSectionKeyName(id, topic), true)
    )
  }

  private fun getKeyName(
    name: String,
    prefix: String
  ): String {
    return "$prefix$name"
  }

  private fun getPrefsSetting(
    keyName: String,
    defaultValue: Boolean
  ): Boolean {
    return PreferencesManager.defaultPreferences.getBoolean(keyName, defaultValue)
  }

  private fun getSectionKeyName(
    id: Int,
    topic: String
  ): String {
    return "${id}_$topic"
  }

  /**
   * This reflects the system-level notification permission for the app and ignores every stored
   * topic flag.
   */
  override fun arePushNotificationsEnabled(): Boolean {
    return NotificationManagerCompat.from(applicationContext)
      .areNotificationsEnabled()
  }

  override fun isPushConfigSaved(): Boolean {
    return PreferencesManager.isPushConfigSaved()
  }

  override fun setPushConfigSaved() {
    return PreferencesManager.setPushConfigSaved(true)
  }

  override fun setPushTopicForPerson(
    personSlug: String,
    pushesTopicPrefix: String,
    enabled: Boolean
  ) {
    return setPrefsSetting(getKeyName(personSlug, pushesTopicPrefix), enabled)
  }

  override fun setSectionPushTopic(
    id: Int,
    topic: String,
    enabled: Boolean
  ) {
    return setPrefsSetting(getSectionKeyName(id, topic), enabled)
  }
}
